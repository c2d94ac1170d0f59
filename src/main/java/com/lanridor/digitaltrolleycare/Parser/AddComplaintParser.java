/*
 * Carries only an int status, with no data payload at all.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class AddComplaintParser {
    public int status;
}
