/*
 * Carries one day of a week view, with its note counts and the date written in three calendars,
 * between Android components through a Parcel. writeToParcel writes the twelve fields in
 * declaration order, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same order with matching int, long, String and byte reads.
 */
package com.allavo.yearbook.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of a week: the Persian date, its weekday (1..7), the counts of done and undone user
 * notes and of received notes, the day written in the three calendars, and the today and holiday
 * flags (1 or 0).
 */
public class WeekDayModel implements Parcelable {
    public int day;
    public int month;
    public int year;
    public int dayOfWeek;
    /**
     * The counts are longs and go through writeLong and readLong. Changing one to an int means
     * changing both the write and the read for it.
     */
    public long doneNotes;
    public long undoneNotes;
    /**
     * Any of the three date strings may be null; Parcel's writeString and readString carry a null
     * through as null.
     */
    public String persianDate;
    public String islamicDate;
    public String civilDate;
    public byte isToday;
    public byte isHoliday;
    public long notesNumber;

    public WeekDayModel(int day, int month, int year, int dayOfWeek, long doneNotes, long undoneNotes,
                        String persianDate, String islamicDate, String civilDate,
                        byte isToday, byte isHoliday, long notesNumber) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.dayOfWeek = dayOfWeek;
        this.doneNotes = doneNotes;
        this.undoneNotes = undoneNotes;
        this.persianDate = persianDate;
        this.islamicDate = islamicDate;
        this.civilDate = civilDate;
        this.isToday = isToday;
        this.isHoliday = isHoliday;
        this.notesNumber = notesNumber;
    }

    protected WeekDayModel(Parcel in) {
        // Arguments are evaluated left to right, so the four ints, two longs, three strings, two
        // bytes and the final long are read exactly as writeToParcel wrote them. A single swap
        // shifts every later field.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readLong(), in.readLong(),
                in.readString(), in.readString(), in.readString(), in.readByte(), in.readByte(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeInt(month);
        dest.writeInt(year);
        dest.writeInt(dayOfWeek);
        dest.writeLong(doneNotes);
        dest.writeLong(undoneNotes);
        dest.writeString(persianDate);
        dest.writeString(islamicDate);
        dest.writeString(civilDate);
        dest.writeByte(isToday);
        dest.writeByte(isHoliday);
        dest.writeLong(notesNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeekDayModel> CREATOR = new Creator<WeekDayModel>() {
        @Override
        public WeekDayModel createFromParcel(Parcel in) {
            return new WeekDayModel(in);
        }

        @Override
        public WeekDayModel[] newArray(int size) {
            return new WeekDayModel[size];
        }
    };
}
