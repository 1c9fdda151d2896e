package com.allavo.yearbook.Models;

/**
 * One reminder of a note, stored as a JSON list in NoteDto.ReminderJson (also in backups and in
 * pushed notes) under the field names below.
 */
public class ReminderModel {
    /**
     * ONTIME, 10M, 30M, 1H or 1D: how long before the note's date and time the alarm rings.
     */
    public String Type;
    /**
     * The text shown in the note's reminder list; also what keeps a kind from being added twice.
     */
    public String Title;
    /**
     * Every caller builds reminders with 1 here.
     */
    public long Status;
    /**
     * The alarm's request code: the note id's digits followed by the kind's digit.
     */
    public int Id;

    public ReminderModel(String type, String title, long status, int id) {
        Type = type;
        Title = title;
        Status = status;
        Id = id;
    }
}
