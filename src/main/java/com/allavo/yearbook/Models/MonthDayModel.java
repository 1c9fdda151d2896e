/*
 * Holds one cell of the month grid and moves it between Android components through a Parcel.
 * writeToParcel writes the seven fields in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.allavo.yearbook.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the month grid: a Persian date, its weekday column (1..7) and grid row (1..6).
 */
public class MonthDayModel implements Parcelable {
    public int day;
    public int month;
    public int year;
    public int dayOfWeek;
    public int row;
    /**
     * A byte rather than a boolean, so it goes straight through writeByte and readByte like the
     * field below it.
     */
    public byte isToday;
    public byte isHoliday;

    public MonthDayModel(int day, int month, int year, int dayOfWeek, int row, byte isToday, byte isHoliday) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.dayOfWeek = dayOfWeek;
        this.row = row;
        this.isToday = isToday;
        this.isHoliday = isHoliday;
    }

    protected MonthDayModel(Parcel in) {
        // Java evaluates arguments left to right, so these reads happen in the order writeToParcel
        // wrote them: day, month, year, dayOfWeek, row, isToday, isHoliday. Reordering either side
        // shifts every later field.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readByte(), in.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeInt(month);
        dest.writeInt(year);
        dest.writeInt(dayOfWeek);
        dest.writeInt(row);
        dest.writeByte(isToday);
        dest.writeByte(isHoliday);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MonthDayModel> CREATOR = new Creator<MonthDayModel>() {
        @Override
        public MonthDayModel createFromParcel(Parcel in) {
            return new MonthDayModel(in);
        }

        @Override
        public MonthDayModel[] newArray(int size) {
            return new MonthDayModel[size];
        }
    };
}
