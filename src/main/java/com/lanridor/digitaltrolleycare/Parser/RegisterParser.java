/*
 * Serializable pairing of an int status with a RegisterObject record as payload.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.RegisterObject;

import java.io.Serializable;

public class RegisterParser implements Serializable {

    public int status;
    public RegisterObject data;
}
