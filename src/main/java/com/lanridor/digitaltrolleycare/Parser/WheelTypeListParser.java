/*
 * Int status plus a WheelTypeListObject payload. It holds fields only and has no logic.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class WheelTypeListParser {

        public int status;
        public WheelTypeListObject data;

}
