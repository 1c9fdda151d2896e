/*
 * Civil-calendar day, built from given fields or from today's Calendar values, that can report its
 * weekday.
 */
package com.allavo.yearbook.calendar;

import java.util.Calendar;

public class CivilDate extends AbstractDate {
    /**
     * Today in the device's time zone.
     */
    public CivilDate() {
        this(Calendar.getInstance());
    }

    private CivilDate(Calendar c) {
        // Calendar.MONTH counts from 0, so one is added to keep months 1-based.
        super(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public CivilDate(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }

    /**
     * Sunday = 1 ... Saturday = 7, as java.util.Calendar numbers them.
     */
    public int getDayOfWeek() {
        // Adding one and taking the remainder gives 0..6; the final +1 makes it 1..7.
        return (int) ((DateConverter.civilToJdn(this) + 1) % 7) + 1;
    }
}
