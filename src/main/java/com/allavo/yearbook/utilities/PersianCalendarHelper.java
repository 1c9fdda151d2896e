package com.allavo.yearbook.utilities;

import com.allavo.yearbook.calendar.PersianDate;

/**
 * Helper class for Persian calendar day count calculations
 */
public class PersianCalendarHelper {

    // Persian calendar leap years in 33-year cycle
    private static final int[] LEAP_YEARS = {1, 5, 10, 14, 18, 22, 26, 30};

    /**
     * Check if a year is leap year in Persian calendar
     */
    public static boolean isLeapYear(int year) {
        // Convert to 33-year cycle (can handle negative years)
        int cycle = ((year - 474) % 33 + 33) % 33;

        // The cycle position is always 0..32 because 33 is added before the last modulo, even for
        // years below 474. Example: 1403 gives (1403-474)%33 = 5, so it is leap.
        for (int leap : LEAP_YEARS) {
            if (cycle == leap) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get number of days in a specific Persian month
     *
     * @param year Persian year
     * @param month Persian month (1-12)
     * @return Number of days
     * @throws IllegalArgumentException if month is invalid
     */
    public static int getDaysInMonth(int year, int month) {
        // Callers must clamp the month first, since any value outside 1..12 throws here.
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Month must be between 1 and 12");
        }

        if (month <= 6) {
            return 31;  // First 6 months: 31 days
        }

        if (month <= 11) {
            return 30;  // Middle 5 months: 30 days
        }

        // 12th month (Esfand): 29 or 30 days
        return isLeapYear(year) ? 30 : 29;
    }

    /**
     * Adjust PersianDate to have valid day for its month
     *
     * @param date Persian date to adjust
     * @return Adjusted date with valid day
     */
    public static PersianDate normalizeDate(PersianDate date) {
        // The month is clamped before getDaysInMonth, which would otherwise throw. Only a day
        // above the month's length is changed.
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDayOfMonth();

        // Clamp month to valid range
        month = Math.max(1, Math.min(12, month));

        // Adjust day to max days in month
        int maxDays = getDaysInMonth(year, month);
        day = Math.min(day, maxDays);

        return new PersianDate(year, month, day);
    }

    /**
     * Add one month to a Persian date, handling day overflow
     * Example: 1399-01-31 + 1 month → 1399-02-31
     * Example: 1399-12-30 + 1 month → 1400-01-30
     *
     * @param date Original Persian date
     * @return Date with one month added
     */
    public static PersianDate plusMonth(PersianDate date) {
        // The month must be 1..12, or getDaysInMonth can throw. Example: 1399-06-31 gives
        // 1399-07-30.
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDayOfMonth();

        // Increment month and handle year rollover
        if (month == 12) {
            year++;
            month = 1;
        } else {
            month++;
        }

        // Adjust day if it exceeds max days in new month
        int maxDays = getDaysInMonth(year, month);
        if (day > maxDays) {
            day = maxDays;
        }

        return new PersianDate(year, month, day);
    }
    /**
     * subtract one month of a Persian date, handling day overflow
     * Example: 1400-01-30 - 1 month → 1399-12-30
     * @param date Original Persian date
     * @return Date with one month subtracted
     */

    public static PersianDate minusMonth(PersianDate date) {

        // The day is clamped to the earlier month. Example: 1401-01-31 gives 1400-12-29, since
        // 1400 is not leap (cycle 2).
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDayOfMonth();

        if (month == 1) {
            year--;
            month = 12;
        } else {
            month--;
        }

        int maxDays = getDaysInMonth(year, month);

        if (day > maxDays) {
            day = maxDays;
        }

        return new PersianDate(year, month, day);
    }
}
