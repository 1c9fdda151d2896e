/*
 * Callback that hands a listener the PersianDate of a double-clicked day.
 */
package com.allavo.yearbook.interfaces;

import com.allavo.yearbook.calendar.PersianDate;

public interface MonthViewOnDoubleClick {
    void onDoubleClick(PersianDate day);
}
