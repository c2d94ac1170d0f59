/*
 * Int status plus an AddTrolleyPhotosObject payload of photo strings.
 */
package com.lanridor.digitaltrolleycare.Parser;

import com.lanridor.digitaltrolleycare.Object.AddTrolleyPhotosObject;

public class AddTrolleyPhotosParser {
    public int status;
    public AddTrolleyPhotosObject data;
}
