/*
 * A Sugar ORM record for one note; each public field not marked @Ignore is stored as a column, and
 * the getters and setters expose those fields. NotesAdapter reads it to draw a row, using Message,
 * Time, Color, Checked, NoteType, IsForward, AttachmentsJson and Location, plus the unstored
 * isEmpty flag. Attachments and reminders are kept as JSON text, and flags are held as ints rather
 * than booleans.
 */
package com.allavo.yearbook.Models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class NoteDto extends SugarRecord {
    /**
     * The coordinates of the note's location, stored as two double columns.
     */
    public double Lat, Lng;

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public String Description;
    public int NoteTypeUser;
    public String AttachmentsJson;
    public String Location;
    public int NoteType;
    /**
     * Must be a string that Color.parseColor accepts, because NotesAdapter parses it whenever
     * NoteType is not 1; a null value falls back to black.
     */
    public String Color;
    public String ReminderJson;
    /**
     * NotesAdapter shows the check icon only when this field equals 1.
     */
    public int Checked;
    public String Date;
    public String Time;
    /**
     * NotesAdapter strips blank lines from this text before showing it, so the field must not be
     * null for any note that is displayed.
     */
    public String Message;
    public String GUID;
    /**
     * Not stored; it marks a placeholder row, which NotesAdapter draws with transparent text and
     * no time or icon.
     */
    @Ignore
    public boolean isEmpty;
    public int SyncStatus;
    public int SyncStatusCode;
    /**
     * A value of 1 makes NotesAdapter draw the row in red with an arrow icon, overriding any other
     * styling.
     */
    public int IsForward;
    public String SenderMobile;


    public String getSenderMobile() {
        return SenderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        SenderMobile = senderMobile;
    }

    public int getIsForward() {
        return IsForward;
    }

    public void setIsForward(int isForward) {
        IsForward = isForward;
    }

    public int getSyncStatusCode() {
        return SyncStatusCode;
    }

    public void setSyncStatusCode(int syncStatusCode) {
        SyncStatusCode = syncStatusCode;
    }


    public int getSyncStatus() {
        return SyncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        SyncStatus = syncStatus;
    }


    /**
     * Not stored, and readable only through getAction.
     */
    @Ignore
    public String Action;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getNoteTypeUser() {
        return NoteTypeUser;
    }

    public void setNoteTypeUser(int noteTypeUser) {
        NoteTypeUser = noteTypeUser;
    }

    public String getAttachmentsJson() {
        return AttachmentsJson;
    }

    public void setAttachmentsJson(String attachmentsJson) {
        AttachmentsJson = attachmentsJson;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public int getNoteType() {
        return NoteType;
    }

    public void setNoteType(int noteType) {
        NoteType = noteType;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public int getChecked() {
        return Checked;
    }

    public String getReminderJson() {
        return ReminderJson;
    }

    public void setReminderJson(String reminderJson) {
        ReminderJson = reminderJson;
    }

    public void setChecked(int checked) {
        Checked = checked;
    }

    public String getAction() {
        return Action;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * Sugar ORM needs a public no-argument constructor to create instances when it loads rows.
     */
    public NoteDto() {
    }
}
