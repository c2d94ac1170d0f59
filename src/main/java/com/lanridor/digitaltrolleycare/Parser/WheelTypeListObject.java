/*
 * Wraps a list of WheelTypeObject entries. The reference starts null.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.WheelTypeObject;

import java.util.List;

public class WheelTypeListObject {
    public List<WheelTypeObject> wheel_type_list;

}
