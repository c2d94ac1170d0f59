/*
 * Serializable pairing of an int status with a Data payload that holds complaint detail and work
 * entries.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.Data;

import java.io.Serializable;

public class MyComplaintDetailsParser implements Serializable {

    public int status;
    public Data data;

}
