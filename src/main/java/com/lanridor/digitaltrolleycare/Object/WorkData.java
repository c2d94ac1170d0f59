/*
 * Serializable wrapper around the list of Work_status_list options. The list starts null.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkData implements Serializable {
    public ArrayList<Work_status_list> work_status_list;

}
