/*
 * Islamic-calendar day holding only year, month and day.
 */
package com.allavo.yearbook.calendar;

public class IslamicDate extends AbstractDate {
    public IslamicDate(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }
}
