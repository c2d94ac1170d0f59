/*
 * Serializable pairing of an int status with a CompanyList payload of company entries.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.CompanyList;

import java.io.Serializable;

public class CompanyNameParser implements Serializable {
    public int status;
    public CompanyList data;
}
