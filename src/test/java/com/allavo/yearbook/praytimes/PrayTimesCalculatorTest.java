/*
 * Checks PrayTimesCalculator's Tehran-method dhuhr, fajr and maghrib for one day against times
 * computed independently in the test, restoring the default time zone after each test.
 */
package com.allavo.yearbook.praytimes;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import static java.lang.Math.*;
import static org.junit.Assert.assertEquals;

public class PrayTimesCalculatorTest {
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    private static int minutes(Clock c) {
        return c.getHour() * 60 + c.getMinute();
    }

    /**
     * Tehran, 17 December 2026 (day of year 351, UTC+3:30), Tehran method. Expected values from
     * Spencer's Fourier series for the equation of time and the declination.
     */
    @Test
    public void tehranDhuhrFajrMaghrib() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 17, 9, 30);
        double lat = 35.68, lng = 51.42;
        Map<PrayTime, Clock> t = new PrayTimesCalculator(CalculationMethod.Tehran)
                .calculate(c.getTime(), new Coordinate(lat, lng, 0));

        // Fractional year in radians for day 351: 2π/365 × 350 ≈ 6.025.
        double g = 2 * PI / 365 * (351 - 1);
        double eot = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g)
                - 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g));
        double dec = 0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g)
                + 0.000907 * sin(2 * g) - 0.002697 * cos(3 * g) + 0.00148 * sin(3 * g);
        // Local noon in minutes: 12:00 plus the 210-minute zone offset, minus 4 minutes per degree
        // of longitude (51.42° gives 205.68), minus the equation of time.
        double noon = 12 * 60 + 210 - 4 * lng - eot;
        double phi = toRadians(lat);
        // minutes from noon until the sun is `angle` degrees below the horizon
        double fajrH = toDegrees(acos((-sin(toRadians(17.7)) - sin(phi) * sin(dec)) / (cos(phi) * cos(dec)))) * 4;
        double maghribH = toDegrees(acos((-sin(toRadians(4.5)) - sin(phi) * sin(dec)) / (cos(phi) * cos(dec)))) * 4;

        // Each time may differ from the computed value by at most one minute.
        assertEquals(noon, minutes(t.get(PrayTime.DHUHR)), 1);
        assertEquals(noon - fajrH, minutes(t.get(PrayTime.FAJR)), 1);
        assertEquals(noon + maghribH, minutes(t.get(PrayTime.MAGHRIB)), 1);
    }
}
