/*
 * Wraps a list of MaterialObject entries. The reference starts null.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.MaterialObject;

import java.util.List;

public class MaterialListObject {
    public List<MaterialObject> material_list;
}
