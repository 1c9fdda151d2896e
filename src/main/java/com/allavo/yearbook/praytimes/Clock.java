/*
 * Immutable hour and minute pair; PrayTimesCalculator.toClock builds it from fractional hours,
 * wrapped past midnight into a single day.
 */
package com.allavo.yearbook.praytimes;

/**
 * A time of day, hour 0..23 and minute 0..59.
 */
public class Clock {
    private final int hour;
    private final int minute;

    public Clock(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
