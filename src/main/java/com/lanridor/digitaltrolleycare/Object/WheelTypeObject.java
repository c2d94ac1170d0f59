/*
 * Holds one wheel type string and a selection flag that starts false.
 */
package com.lanridor.digitaltrolleycare.Object;

public class WheelTypeObject {
    public String type;
    public boolean isChecked=false;
}
