package com.allavo.yearbook.praytimes;

import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * Prayer times from the sun's position: solar noon from the equation of time, the other times
 * from the hour angle at which the sun reaches the method's angle below the horizon.
 */
public class PrayTimesCalculator {
    private final CalculationMethod method;

    private double latitude;
    private double longitude;
    private double zone;     // hours east of UTC on that date
    private double jd0;      // Julian day at 0h UT of that date

    public PrayTimesCalculator(CalculationMethod method) {
        this.method = method;
    }

    /**
     * Times of the day that holds date (in the device's time zone), as clock times of that zone.
     */
    public Map<PrayTime, Clock> calculate(Date date, Coordinate coordinate) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        zone = c.getTimeZone().getOffset(c.getTimeInMillis()) / 3600000.0;
        jd0 = DateConverter.civilToJdn(new CivilDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))) - 0.5;
        latitude = coordinate.getLatitude();
        longitude = coordinate.getLongitude();

        // The sun's upper edge touches the horizon: refraction and semi-diameter, plus the dip of
        // the horizon seen from above sea level.
        double horizon = 0.833 + 0.0347 * Math.sqrt(Math.max(0, coordinate.getElevation()));

        double fajr = time(method.fajrAngle, -1, 5);
        double sunrise = time(horizon, -1, 6);
        double dhuhr = time(0, 0, 12);
        double sunset = time(horizon, 1, 18);
        double maghrib = method.maghribAngle == 0 ? sunset : time(method.maghribAngle, 1, 18);
        double next = method.midnightToFajr ? fajr : sunrise;
        double midnight = sunset + (next + 24 - sunset) / 2;

        Map<PrayTime, Clock> times = new EnumMap<>(PrayTime.class);
        times.put(PrayTime.FAJR, toClock(fajr));
        times.put(PrayTime.SUNRISE, toClock(sunrise));
        times.put(PrayTime.DHUHR, toClock(dhuhr));
        times.put(PrayTime.SUNSET, toClock(sunset));
        times.put(PrayTime.MAGHRIB, toClock(maghrib));
        times.put(PrayTime.MIDNIGHT, toClock(midnight));
        return times;
    }

    /**
     * Local clock time (hours) at which the sun stands depression degrees below the horizon,
     * before noon for side -1, after it for side 1 (side 0 = solar noon). Two passes refine the
     * sun's position at the time found.
     */
    private double time(double depression, int side, double guess) {
        double t = guess;
        for (int i = 0; i < 2; i++) {
            double[] sun = sun(jd0 + (t - zone) / 24);
            t = 12 + zone - longitude / 15 - sun[1];
            if (side == 0)
                continue;
            double lat = Math.toRadians(latitude);
            double cosH = (-Math.sin(Math.toRadians(depression)) - Math.sin(lat) * Math.sin(sun[0]))
                    / (Math.cos(lat) * Math.cos(sun[0]));
            t += side * Math.toDegrees(Math.acos(cosH)) / 15;
        }
        return t;
    }

    /**
     * The sun's declination (radians) and the equation of time (hours) at Julian day jd, from its
     * mean anomaly and mean longitude with the equation of centre.
     */
    private static double[] sun(double jd) {
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double declination = Math.asin(Math.sin(e) * Math.sin(l));
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double eqt = q / 15 - rightAscension;
        eqt -= 24 * Math.floor((eqt + 12) / 24);
        return new double[]{declination, eqt};
    }

    private static Clock toClock(double hours) {
        int minutes = (int) Math.round(hours * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return new Clock(minutes / 60, minutes % 60);
    }
}
