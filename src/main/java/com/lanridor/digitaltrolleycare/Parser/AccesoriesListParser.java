/*
 * Int status plus an AccessoriesListObject payload. It holds fields only and has no logic.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class AccesoriesListParser {

        public int status;
        public AccessoriesListObject data;

}
