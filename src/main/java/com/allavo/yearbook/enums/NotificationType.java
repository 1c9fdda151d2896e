/*
 * Integer codes that tell apart kinds of notification: notes, messages, and adding, editing or
 * deleting events and holidays.
 */
package com.allavo.yearbook.enums;

public class NotificationType {
    public static final int NOTE = 1;
    public static final int MESSAGE = 2;
    public static final int ADD_EVENT = 3;
    public static final int EDIT_EVENT = 4;
    public static final int DELETE_EVENT = 5;
    public static final int ADD_HOLIDAY = 6;
    public static final int EDIT_HOLIDAY = 7;
    public static final int DELETE_HOLIDAY = 8;
}
