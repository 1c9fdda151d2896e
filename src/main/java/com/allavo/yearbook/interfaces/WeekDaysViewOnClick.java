/*
 * Callback taking the PersianDate of a day picked in a week strip.
 */
package com.allavo.yearbook.interfaces;

import com.allavo.yearbook.calendar.PersianDate;

public interface WeekDaysViewOnClick {
    void onClickWeekDays(PersianDate date);
}
