/*
 * Int status plus a CustomerListObject payload. Unlike its payload, this class is not
 * Serializable.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.CustomerListObject;

public class CustomerListParser {
    public int status;
    public CustomerListObject data;
}
