/*
 * Persian-calendar day; unlike its siblings, its day of month can be changed after construction.
 */
package com.allavo.yearbook.calendar;

public class PersianDate extends AbstractDate {
    public PersianDate(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }
}
