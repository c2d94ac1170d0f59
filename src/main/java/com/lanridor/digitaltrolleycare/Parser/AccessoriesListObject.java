/*
 * Wraps a list of AccessoriesObject entries. The reference starts null and can be replaced.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.AccessoriesObject;

import java.util.List;

public class AccessoriesListObject {

    public List<AccessoriesObject> accessories_list;

}
