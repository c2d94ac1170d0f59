/*
 * Wraps a list of WheelSizeObject entries. The reference starts null.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.WheelSizeObject;

import java.util.List;

public class WheelSizeListObject {

    public List<WheelSizeObject> wheel_size_list;

}
