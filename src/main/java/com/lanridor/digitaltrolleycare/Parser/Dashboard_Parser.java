/*
 * Serializable pairing of an int status with a DashboardData payload of complaint totals.
 */
package com.lanridor.digitaltrolleycare.Parser;

import java.io.Serializable;

public class Dashboard_Parser implements Serializable {
    public int status;
    public DashboardData data;

}
