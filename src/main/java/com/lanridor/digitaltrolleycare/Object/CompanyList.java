/*
 * Serializable wrapper around one mutable list of company entries. The list starts null.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyList implements Serializable {

    public ArrayList<CompanyNameList> company_list;

}
