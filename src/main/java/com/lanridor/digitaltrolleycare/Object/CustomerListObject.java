package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper holding a list of CustomerObject records. The list reference starts null.
 */
public class CustomerListObject implements Serializable {
    public List<CustomerObject> customer_list;
}
