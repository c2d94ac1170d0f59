/*
 * Serializable pair of a company name and a company id, both held as Strings.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

public class CompanyNameList implements Serializable {
    public String company_name;
    public String company_id;

}
