/*
 * Serializable list of EvaluationListObject entries plus one photo_path string shared by the whole
 * list.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;
import java.util.List;

public class TrolleyListObject implements Serializable {

    public List<EvaluationListObject> evaluation_list;
    public String photo_path;
}
