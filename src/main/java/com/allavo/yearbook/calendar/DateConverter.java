/*
 * Converts dates between the civil, Persian and Islamic calendars by passing every conversion
 * through a Julian Day Number: each xToY method composes xToJdn with jdnToY. Civil dates use a
 * Julian-calendar formula before a fixed cutoff and a Gregorian integer formula after it, in both
 * directions. Persian conversion is block-based integer arithmetic with month lengths taken from
 * PersianCalendarHelper. Islamic months start at lunar phase times from tmoonphase, shifted by
 * visibility, with fixed corrections for some 2019 and 2020 dates. All methods are static and keep
 * no state.
 */
package com.allavo.yearbook.calendar;

import com.allavo.yearbook.utilities.PersianCalendarHelper;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

public final class DateConverter
{
    /**
     * Adds adjustmentDays to the day number first, so -1 gives the Islamic date of the previous
     * civil day.
     */
    public static IslamicDate civilToIslamic(final CivilDate date, final int adjustmentDays )
    {
        return jdnToIslamic( civilToJdn( date ) + adjustmentDays );
    }
    
    /**
     * Truncating division makes (m - 14) / 12 equal -1 for January and February and 0 otherwise,
     * so those months count as the end of the previous year; e.g. m = 1 gives -13 / 12 = -1, and m
     * = 3 gives -11 / 12 = 0.
     */
    public static long civilToJdn(final CivilDate date)
    {
        final long y = date.getYear();
        final long m = date.getMonth();
        final long d = date.getDayOfMonth();

        // Dates up to and including 1582-10-14 use the Julian formula; later dates use the
        // Gregorian one.
        if( y <= 1582 && ( ( y != 1582 || m <= 10) && ( y != 1582 || m != 10 || d <= 14) ) )
        {
            return julianToJdn( y, m, d );
        }
        else return ( ( 1461*( y + 4800 + (( m - 14 ) / 12) ) ) / 4 +
                ( 367*( m - 2 - 12 * ( ( m - 14) / 12 ) ) ) / 12 -
                ( 3 * ( ( y + 4900 + (( m - 14 ) / 12) ) / 100 ) ) / 4 + d - 32075);
    }
    
    public static PersianDate civilToPersian(final CivilDate date)
    {
        return jdnToPersian( civilToJdn( date ) );
    }
    
    /**
     * Rounds down rather than truncating toward zero as a plain cast does, so -0.5 becomes -1, not
     * 0.
     */
    private static long floor(double d)
    {
        return (long) Math.floor(d);
    }
    
    public static CivilDate islamicToCivil(final IslamicDate date)
    {
        return jdnToCivil( islamicToJdn( date ) );
    }
    
    /**
     * The lunation index 12y + m - 15813 inverts jdnToIslamic's mapping: year 1405, month 1 gives
     * 16860 - 16861 + 1 + 1048 = 1048, which jdnToIslamic turns back into 1405/1.
     */
    public static long islamicToJdn(final IslamicDate date)
    {
        int y = date.getYear();
        if( y < 0 )
            y = y + 1;
        int m = date.getMonth();
        int d = date.getDayOfMonth();
        long months = y * 12 - 16523 - 338;
        months = m + months;
        double a=visibility(months + 1048);
        return floor(a+d+0.5);
    }

    public static PersianDate islamicToPersian(final IslamicDate date)
    {
        return jdnToPersian( islamicToJdn( date ) );
    }
    
    /**
     * Months 1 to 6 have 31 days, 7 to 11 have 30, and 12 has 30 in a leap year or 29 otherwise;
     * e.g. 12/29 of a common year rolls to 1/1 of the next year.
     */
    public static PersianDate nextDay( final PersianDate date)
    {
        int y = date.getYear();
        int m = date.getMonth();
        int d = date.getDayOfMonth();
        int mm = m > 6 ? m > 11 ? isPersianLeapYear( y ) ? 30 : 29: 30 : 31;
        d = d + 1;
        if( d > mm )
        {
            d = 1;
            m = m + 1;
            if( m > 12 )
            {
                m = 1;
                y = y + 1;
            }
        }
        return new PersianDate( y, m, d );
    }
    
    public static CivilDate jdnToCivil(final long jdn)
    {
        if ( jdn > 2299160 )
        {
            long p = jdn + 68569;
            long n = (4 * p) / 146097;
            p = p - (146097 * n + 3) / 4;
            long i = 4000 * (p + 1) / 1461001;
            p = p - (1461 * i) / 4 + 31;
            long q = 80 * p / 2447;
            int day = (int)(p - (2447 * q) / 80);
            p = q / 11;
            int month = (int)(q + 2 - 12 * p);
            int year = (int)(100 * (n - 49) + i + p);
            return new CivilDate( year, month, day );
        }
        else return jdnToJulian( jdn );
    }

    /**
     * Round-trips day 30 of month 12 through persianToJdn and jdnToPersian; if that day is clamped
     * or lands in the next year, the comparison fails and the year counts as common.
     */
    public static boolean isPersianLeapYear( int year )
    {
        persianToJdn( year, 12, 29 );
        PersianDate check = jdnToPersian( persianToJdn( year, 12, 30 ) );
        return check.getYear() == year &&  check.getMonth() == 12 &&  check.getDayOfMonth() == 30;
    }

    public static IslamicDate jdnToIslamic(long jdn)
    {
        CivilDate cv = jdnToCivil(jdn);
        long m;
        int y = cv.getYear(), c = cv.getMonth(), d = cv.getDayOfMonth();
        int y2 = cv.getYear(), c2 = cv.getMonth(), d2 = cv.getDayOfMonth();

        // Odd months are rounded down before the lunation index is estimated; the loop only lowers
        // m, so an estimate below the right lunation is not corrected.
        if (c % 2 != 0) c = c - 1;
        m = floor((y + (c / 12.0) + (d / 365f) - 1900.0) * 12.3685 + 0.6);
        while (visibility(m) > jdn - 0.5)
            m = m - 1;

        y = (int)((m - 1048) / 12);
        y = y + 1405;
        c = (int)((m - 1048) % 12);
        c = c + 1;

        // Below index 1048 the remainder is negative; e.g. index 1047 gives (-1) / 12 = 0 and -1 %
        // 12 = -1, so c = 0, which wraps to month 12 of year 1404.
        if((m - 1048 != 0) && (c <= 0))
        {
            c = c + 12;
            y = y - 1;
        }
        if( y <= 0 ) y = y - 1;

        d = (int) floor( jdn - visibility( m ) + 0.5 );   //+0.5 for mid time

        // fixed corrections for specific civil dates
        if(y2 == 2019 && c2 == 5 && d2 >= 7 && d2 <= 31)
            d--;
        if(y2 == 2019 && c2 == 5 && d2 == 6) { y = 1440; c = 8; d = 30; }
        if(y2 == 2019 && c2 == 6 && d2 >= 1 && d2 <= 4)
            d--;
        if(y2 == 2020 && c2 == 1 && d2 == 26) { y = 1441; c = 5; d = 30; }
        if(y2 == 2020 && c2 == 1 && d2 >= 27)
        {
            d = d - 1;
            if(d == 0) {c2 = c2 + 1;d = 1;}
        }
        if(y2 == 2020 && c2 == 2 && d2 >= 1 && d2 <= 24)
        {
            d = d - 1;
            if(d == 0) d = 1;
        }
        return new IslamicDate(y, c, d);
    }
    
    public static CivilDate jdnToJulian(long jdn)
    {
        
        long p = (jdn + 1401);
        long n = p / 1461;
        p = p + 1 - 1461 * n;
        long i = (p - 1) / 365 - p / 1461;
        p = p - 365 * i + 30;
        long q = 80 * p / 2447;
        int day = (int)(p - (2447 * q) / 80);
        p = q / 11;
        int month = (int)(q + 2 - 12 * p);
        int year = (int)(4 * n + i + p - 4716);
        return new CivilDate(year, month, day);
    }

    /**
     * Counts days from persianToJdn(475, 1, 1), splits them by 1029983 into 2820-year blocks and
     * estimates the year within the block.
     */
    public static PersianDate jdnToPersian(final long jdn)
    {
        long n = jdn - persianToJdn( 475, 1, 1 );
        long y = 2820 * (n / 1029983);
        n = n % 1029983;
        if( n == 1029982 )
            y = y + 2820;
        else
        {
            long z = n / 366;
            y = y + floor(((2134 * z) + (2816 * (n % 366)) + 2815) / 1028522.0) + z + 1;
        }
        y = y + 474;
        if (y <= 0) y = y - 1;
        // persianToJdn starts 1404 one day after the cycle does, so that day is still in 1403.
        if (jdn < persianToJdn( (int)y, 1, 1 )) y = y - 1;
        n = jdn - persianToJdn( (int)y, 1, 1 ) + 1;
        // n is the 1-based day of the year; days up to 186 use 31-day months, later days use
        // 30-day months offset by 6, e.g. n = 186 gives 6 and n = 187 gives ceil(181 / 30) = 7.
        int m = (int)(n > 186 ? Math.ceil( (n - 6) / 30.0 ) : Math.ceil( n / 31.0 ));
        if( m < 1 ) m = 1;
        if( m > 12 ) m = 12;
        int d = (int)(jdn - persianToJdn( (int)y, m, 1 )) + 1;
        int mm = PersianCalendarHelper.getDaysInMonth( (int)y, m );
        if( d < 1 ) d = 30;
        if ( d > mm) d = mm;
        return new PersianDate( (int)y, m, d );
    }
    
    public static long julianToJdn(final long y, final long m, final long d)
    {
        return 367 * y - ((y + 5001 + (m - 9) / 7) * 7) / 4 + (275 * m) / 9 + d + 1729777;
    }
    
    public static CivilDate persianToCivil(final PersianDate date)
    {
        return jdnToCivil( persianToJdn( date ) );
    }
    
    public static IslamicDate persianToIslamic(final PersianDate date)
    {
        return jdnToIslamic( persianToJdn( date ) );
    }
    
    /**
     * Clamps month to 1..12 and day to the helper's month length; only year 1404 uses a base one
     * day later.
     */
    public static long persianToJdn(final int y, int m, int d)
    {
        if( m < 1 ) m = 1;
        if( m > 12 ) m = 12;
        int mm = PersianCalendarHelper.getDaysInMonth( y, m );
        if( d < 1 ) d = 1;
        if ( d > mm) d = mm;
        long n = (y == 1404) ? 1948322 : 1948321;
        long v = y >= 0 ? y - 474 : y - 473;
        long a = 682 * ( 474 + v%2820 ) - 110;
        long b = 474 + v%2820;
        // Day of year: e.g. month 8, day 1 gives 30 * 1 + 186 + 1 = 217, and month 12 starts after
        // 336 days.
        long c = d + ( m <= 7 ? 31*( m - 1 ) : ( m > 11 ) ? 336 : 30*( m - 7 ) + 186 );
        long e = c + ( a / 2816 );
        long f = 365 * (b - 1);
        long go = 1029983 * ( (v/2820) );
        return e + f + go + ( n - 1 );
    }

    /**
     * Same arithmetic as the int overload, except the month is not clamped, so values outside
     * 1..12 reach getDaysInMonth unchanged.
     */
    public static long persianToJdn(final PersianDate persianDate)
    {
        int y = persianDate.getYear();
        int m = persianDate.getMonth();
        int d = persianDate.getDayOfMonth();
        int mm = PersianCalendarHelper.getDaysInMonth( y, m );
        if( d < 1 ) d = 1;
        if ( d > mm) d = mm;
        long n = (y == 1404) ? 1948322 : 1948321;
        if( y >= 0 ) y = y - 474;
        else y = y - 473;
        long a = 682 * ( 474 + y%2820 ) - 110;
        long b = 474 + y%2820;
        long c = d + ( m <= 7 ? 31*( m - 1 ) : ( m > 11 ) ? 336 : 30*( m - 7 ) + 186 );
        long e = c + ( a / 2816 );
        long f = 365 * (b - 1);
        long go = 1029983L * ( (y/2820) );
        return e + f + go + ( n - 1 );
    }

    /**
     * Returns the Julian day for quarter nph (0 to 3) of lunation n as a sum of sine and cosine
     * terms; any other nph yields 0.0.
     */
    private static double tmoonphase(long n, int nph)
    {
        double rpd = 0.0174532925199433;
        double c;
        double k = n + nph / 4.0;
        double t = k / 1236.85;
        double t2 = t * t;
        double t3 = t2 * t;
        double jd = 29.53058868 * k + 2415020.75933 - 0.0001178 * t2 - 1.55e-7 * t3
                + sin((132.87 * t + 166.56 - 0.009173 * t2) * rpd) * 0.00033;
        double as = (29.10535608 * k + 359.2242 - 3.33e-5 * t2 - 3.47e-6 * t3) * rpd;
        double mo = (385.81691806 * k + 306.0253 + 0.0107306 * t2 + 1.236e-5 * t3) * rpd;
        double f2 = (k * 390.67050646 + 21.2964 - 0.0016528 * t2 - t3 * 2.39e-6) * (2 * rpd);

        if((nph==0)||(nph==2))
            c=(0.1734-0.000393*t)*sin(as)+sin(2*as)*0.0021-sin(mo)*0.4068+sin(2*mo)*0.0161-sin(3*mo)*0.0004+sin(f2)*0.0104-sin(as+mo)*0.0051-sin(as-mo)*0.0074+sin(f2+as)*0.0004-sin(f2-as)*0.0004-sin(f2+mo)*0.0006+sin(f2-mo)*0.001+sin(as+2*mo)*0.0005;
        else if((nph==1)||(nph==3))
        {
            c=(0.1721-t*0.0004)*sin(as)+sin(2*as)*0.0021-sin(mo)*0.628+sin(2*mo)*0.0089-sin(3*mo)*0.0004+sin(f2)*0.0079-sin(as+mo)*0.0119-sin(as-mo)*0.0047+sin(f2+as)*0.0003-sin(f2-as)*0.0004-sin(f2+mo)*0.0006+sin(f2-mo)*0.0021+sin(as+2*mo)*0.0003+sin(as-2*mo)*0.0004-sin(2*as+mo)*0.0003;
            if(nph==1)
                c=c+0.0028-cos(as)*0.0004+cos(mo)*0.0003;
            else
                c=c-0.0028+cos(as)*0.0004-cos(mo)*0.0003;
        }
        else return 0.0;

        return jd+c-(t*1.2053+0.41+t2*0.4992)/1440.0;
    }

    /**
     * Keeps the phase time only when its day fraction lies above 0.5 and at most 0.625, and
     * otherwise adds a day; e.g. x.55 gives 0.05 * 24 + 3 = 4.2, not above 6, so it is kept, while
     * x.7 gives 7.8 and becomes x.7 + 1.
     */
    private static double visibility(long l){
        double h1= tmoonphase(l,0);
        double h2=h1-floor(h1);

        if(h2 <= 0.5 ) return h1 + 1;
        else if ((((h2-0.5)*24) + 3) > 6 ) return h1 + 1;
        return h1;
    }
}
