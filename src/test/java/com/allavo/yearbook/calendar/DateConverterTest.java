/*
 * Checks DateConverter against fixed Gregorian–Persian pairs in both directions and checks the
 * leap-year answers of both DateConverter and PersianCalendarHelper on chosen years. It also
 * checks that every day from 1400-1-1 to the end of 1410 gets consecutive day numbers from
 * persianToJdn and survives a Persian→civil→Persian round trip. The helper s formats a date as
 * year-month-day, so a failure shows readable dates.
 */
package com.allavo.yearbook.calendar;

import com.allavo.yearbook.utilities.PersianCalendarHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateConverterTest {

    private static String s(AbstractDate d) {
        return d.getYear() + "-" + d.getMonth() + "-" + d.getDayOfMonth();
    }

    @Test
    public void knownDatesBothWays() {
        // The pairs straddle year boundaries: each last day of a year next to the following 1-1.
        // That includes 1403-12-30, a day that exists only because 1403 is a leap year.
        String[][] pairs = {
                {"2024-3-19", "1402-12-29"}, {"2024-3-20", "1403-1-1"},
                {"2025-3-20", "1403-12-30"}, {"2025-3-21", "1404-1-1"},
                {"2026-3-20", "1404-12-29"}, {"2026-3-21", "1405-1-1"},
                {"2026-12-17", "1405-9-26"}, {"2029-3-20", "1408-1-1"}};
        for (String[] p : pairs) {
            String[] c = p[0].split("-"), f = p[1].split("-");
            CivilDate civil = new CivilDate(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
            PersianDate persian = new PersianDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            // The message argument is the input date, so a failure names the pair that broke.
            assertEquals(p[0], p[1], s(DateConverter.civilToPersian(civil)));
            assertEquals(p[1], p[0], s(DateConverter.persianToCivil(persian)));
        }
        // 2026-12-17 is a Thursday (Sunday = 1).
        assertEquals(5, new CivilDate(2026, 12, 17).getDayOfWeek());
    }

    @Test
    public void leapYears() {
        for (int y : new int[]{1370, 1375, 1379, 1383, 1387, 1391, 1395, 1399, 1403, 1408, 1412}) {
            assertTrue("" + y, PersianCalendarHelper.isLeapYear(y));
            assertTrue("" + y, DateConverter.isPersianLeapYear(y));
        }
        for (int y : new int[]{1400, 1404, 1405, 1407, 1409}) {
            assertFalse("" + y, PersianCalendarHelper.isLeapYear(y));
            assertFalse("" + y, DateConverter.isPersianLeapYear(y));
        }
    }

    @Test
    public void everyDayOf1400To1410RoundTrips() {
        // jdn starts at the day number of 1400-1-1 and goes up by one per day, so a gap or overlap
        // between months or years fails on the first day after it. Month lengths come from
        // PersianCalendarHelper, so the two classes must agree on them.
        long jdn = DateConverter.persianToJdn(1400, 1, 1);
        for (int y = 1400; y <= 1410; y++)
            for (int m = 1; m <= 12; m++)
                for (int d = 1; d <= PersianCalendarHelper.getDaysInMonth(y, m); d++, jdn++) {
                    PersianDate p = new PersianDate(y, m, d);
                    assertEquals(s(p), jdn, DateConverter.persianToJdn(p));
                    assertEquals(s(p), s(DateConverter.civilToPersian(DateConverter.persianToCivil(p))));
                }
    }
}
