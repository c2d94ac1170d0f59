/*
 * Serializable pairing of an int status with a single MachineObject record as payload.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.MachineObject;

import java.io.Serializable;

public class MachineDetailsParser implements Serializable {
    public int status;
    public MachineObject data;

}
