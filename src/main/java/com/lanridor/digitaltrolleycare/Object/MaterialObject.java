/*
 * Holds one material name and a selection flag that starts false.
 */
package com.lanridor.digitaltrolleycare.Object;

public class MaterialObject {
    public String material_name;
    public boolean isChecked=false;
}
