/*
 * Pairs an int status with a Maintenance payload that holds the type names.
 */
package com.lanridor.digitaltrolleycare.Object;

public class MaintenanceType {

    public int status;

    public Maintenance data;
}
