/*
 * Int status plus a MaterialListObject payload. It holds fields only and has no logic.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class MaterialListParser {

        public int status;
        public MaterialListObject data;

}
