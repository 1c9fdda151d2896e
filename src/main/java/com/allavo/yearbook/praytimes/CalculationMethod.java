package com.allavo.yearbook.praytimes;

/**
 * The conventions the settings offer (stored by constant name). Angles are degrees of the sun
 * below the horizon. A maghrib angle of 0 puts maghrib at sunset. Midnight is halfway from sunset
 * to the next fajr in the Shia conventions and to the next sunrise in the others.
 */
public enum CalculationMethod {
    Jafari(16, 4, true),
    MWL(18, 0, false),
    ISNA(15, 0, false),
    Egypt(19.5, 0, false),
    Makkah(18.5, 0, false),
    Karachi(18, 0, false),
    Tehran(17.7, 4.5, true);

    final double fajrAngle;
    final double maghribAngle;
    final boolean midnightToFajr;

    CalculationMethod(double fajrAngle, double maghribAngle, boolean midnightToFajr) {
        this.fajrAngle = fajrAngle;
        this.maghribAngle = maghribAngle;
        this.midnightToFajr = midnightToFajr;
    }
}
