// Stand-in for the Persian date picker library's util.PersianCalendar (not served here):
// today's date (or a given instant) in the Persian (Solar Hijri) calendar, month 1..12.
package ir.hamsaa.persiandatepicker.util;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

public class PersianCalendar {

    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");

    private final Calendar calendar = Calendar.getInstance(PERSIAN);

    public PersianCalendar() {
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 1 = Farvardin ... 12 = Esfand. */
    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getPersianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
