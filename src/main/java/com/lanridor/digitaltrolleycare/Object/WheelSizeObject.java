/*
 * Holds one wheel size string and a selection flag that starts false.
 */
package com.lanridor.digitaltrolleycare.Object;

public class WheelSizeObject {
    public String size;
    public boolean isChecked=false;
}
