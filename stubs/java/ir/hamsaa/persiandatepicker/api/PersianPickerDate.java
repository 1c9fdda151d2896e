// Stand-in for the Persian date picker library's api.PersianPickerDate (not served here):
// the picked Persian date, month 1..12.
package ir.hamsaa.persiandatepicker.api;

public class PersianPickerDate {

    private final int persianYear;
    private final int persianMonth;
    private final int persianDay;

    public PersianPickerDate(int persianYear, int persianMonth, int persianDay) {
        this.persianYear = persianYear;
        this.persianMonth = persianMonth;
        this.persianDay = persianDay;
    }

    public int getPersianYear() {
        return persianYear;
    }

    /** 1 = Farvardin ... 12 = Esfand. */
    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }
}
