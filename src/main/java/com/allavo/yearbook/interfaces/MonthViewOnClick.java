/*
 * Callback that hands a listener the PersianDate of a clicked day.
 */
package com.allavo.yearbook.interfaces;

import com.allavo.yearbook.calendar.PersianDate;

public interface MonthViewOnClick {
    void onClick(PersianDate day);
}
