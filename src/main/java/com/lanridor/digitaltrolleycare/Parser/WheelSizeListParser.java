/*
 * Int status plus a WheelSizeListObject payload. It holds fields only and has no logic.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class WheelSizeListParser {

        public int status;
        public WheelSizeListObject data;

}
