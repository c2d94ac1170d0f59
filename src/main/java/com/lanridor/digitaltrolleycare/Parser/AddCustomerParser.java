/*
 * Int status plus an AddCustomerObject payload that carries trolley_evaluation_id.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.AddCustomerObject;

public class AddCustomerParser {
    public int status;
    public AddCustomerObject data;
}
