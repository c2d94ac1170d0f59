package com.lanridor.digitaltrolleycare.Object;

import java.util.List;

/**
 * Wraps the list of MyComplaintsObject summaries. The list reference starts null.
 */
public class ListObject {
    public List<MyComplaintsObject> complaint_list;
}
