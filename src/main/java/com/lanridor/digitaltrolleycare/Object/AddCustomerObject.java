/*
 * Holds a single public int, trolley_evaluation_id, which defaults to 0 until set.
 */
package com.lanridor.digitaltrolleycare.Object;

public class AddCustomerObject {
    public int trolley_evaluation_id;
}
