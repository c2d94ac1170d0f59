/*
 * One notification made of a title, a description and an added date, all public Strings.
 */
package com.lanridor.digitaltrolleycare.Parser;

public class NotificationObj {

    public String title;
    public String description;
    public String added_date;

}
