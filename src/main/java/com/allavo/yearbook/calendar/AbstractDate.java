package com.allavo.yearbook.calendar;

/**
 * A day in one of the three calendars: year, month (1-based) and day of month.
 */
public abstract class AbstractDate {
    protected int year;
    protected int month;
    protected int dayOfMonth;

    protected AbstractDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
