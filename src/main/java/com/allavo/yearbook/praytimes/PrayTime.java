/*
 * Keys of the map PrayTimesCalculator.calculate returns, one per computed time.
 */
package com.allavo.yearbook.praytimes;

public enum PrayTime {
    FAJR, SUNRISE, DHUHR, SUNSET, MAGHRIB, MIDNIGHT
}
