/*
 * Declares an empty class with no fields or methods.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class XMLParser {
}
