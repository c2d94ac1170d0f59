/*
 * Serializable pairing of an int status with a TrolleyListObject holding evaluations and
 * photo_path.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.TrolleyListObject;

import java.io.Serializable;

public class TrolleyListParser implements Serializable {

    public int status;
    public TrolleyListObject data;

}
