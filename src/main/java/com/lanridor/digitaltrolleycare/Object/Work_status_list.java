/*
 * Serializable pairing of a title with a work status id, both held as Strings.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

public class Work_status_list implements Serializable {
    public String title;
    public String work_status_id;
}
