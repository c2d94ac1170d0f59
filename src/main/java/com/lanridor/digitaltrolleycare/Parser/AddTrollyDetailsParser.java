/*
 * Int status plus an AddTrollyDetailsObject payload of trolley detail strings.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.AddTrollyDetailsObject;

public class AddTrollyDetailsParser {
    public int status;
    public AddTrollyDetailsObject data;
}
