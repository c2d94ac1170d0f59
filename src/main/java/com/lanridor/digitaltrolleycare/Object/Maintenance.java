/*
 * Holds an array of maintenance type names, which stays null until assigned.
 */
package com.lanridor.digitaltrolleycare.Object;

public class Maintenance {

    public String[] maintenance_types;
}
