/*
 * Serializable pairing of an int status with a WorkData payload listing work statuses.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.WorkData;

import java.io.Serializable;

public class WorkParser implements Serializable {
    public int status;
    public WorkData data;

}
