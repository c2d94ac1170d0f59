/*
 * Holds one accessory name and a mutable selection flag that starts false.
 */
package com.lanridor.digitaltrolleycare.Object;

public class AccessoriesObject {
    public String accessory_name;
    public boolean isChecked=false;
}
