/*
 * Declares a single callback method that receives an integer action code and a message string.
 */
package com.lanridor.digitaltrolleycare.interfaces;

public interface AlertBoxListener {
    void onButtonClicked(int ActionCode, String message);
}
