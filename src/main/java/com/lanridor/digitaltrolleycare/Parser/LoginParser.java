/*
 * Serializable pairing of an int status with a LoginObject user record as payload.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.LoginObject;

import java.io.Serializable;

public class LoginParser implements Serializable {

    public int status;
    public LoginObject data;

}
