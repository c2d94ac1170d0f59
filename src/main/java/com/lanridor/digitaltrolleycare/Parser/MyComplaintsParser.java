/*
 * Int status plus a ListObject payload that wraps the complaint summaries.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.ListObject;

public class MyComplaintsParser {
    public int status;
    public ListObject data;
}
