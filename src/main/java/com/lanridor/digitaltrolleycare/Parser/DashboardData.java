/*
 * Three complaint totals, open, closed and overall, each held as a String rather than a number.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class DashboardData {
    public String total_open_complaint;
    public String total_complaint;
    public String total_closed_complaint;

}
