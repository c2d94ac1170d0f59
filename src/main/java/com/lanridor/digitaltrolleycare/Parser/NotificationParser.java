/*
 * Int status plus the notifications held directly in a list, without a wrapper object.
 */
package com.lanridor.digitaltrolleycare.Parser;

import java.util.ArrayList;

public class NotificationParser {
    public int status;
    public ArrayList<NotificationObj> data;
}
