/*
 * Part of the server stand-in (StubServer): the Chinese lunar date for index/slideshow's
 * weatherInfo.lunarDate, computed from the moon and the sun (new moons and the sun's longitude
 * after Meeus, Astronomical Algorithms, ch. 25 and 49) for China's time zone: month 11 holds the
 * winter solstice, and in a year of 13 months the first month without a principal solar term is
 * the leap month.
 */
package stubserver;

final class LunarCalendar {

    private static final double SYNODIC_MONTH = 29.530588861;
    /** Julian day of 1970-01-01 00:00 UT. */
    private static final double UNIX_EPOCH_JD = 2440587.5;
    /** China's time zone, UTC+8, in days. */
    private static final double ZONE = 8.0 / 24.0;

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private LunarCalendar() {
    }

    /** {month 1..12, day 1..30, leap 0/1} of a day given as days since 1970-01-01 (UTC+8). */
    static int[] lunar(long epochDay) {
        int year = gregorianYear(epochDay);
        long solsticeBefore = winterSolstice(year - 1);
        long solsticeAfter = winterSolstice(year);
        if (epochDay >= solsticeAfter) {
            solsticeBefore = solsticeAfter;
            solsticeAfter = winterSolstice(year + 1);
        }
        int k11 = newMoonOnOrBefore(solsticeBefore);
        int k11Next = newMoonOnOrBefore(solsticeAfter);
        if (epochDay >= newMoonDay(k11Next)) {
            // after the new moon that starts next month 11, but before its solstice
            k11 = k11Next;
            k11Next = newMoonOnOrBefore(winterSolstice(gregorianYear(solsticeAfter) + 1));
        }
        int leap = -1;
        if (k11Next - k11 == 13) {
            for (int i = 1; i < 13; i++) {
                if (!hasPrincipalTerm(newMoonDay(k11 + i), newMoonDay(k11 + i + 1))) {
                    leap = i;
                    break;
                }
            }
        }
        int k = newMoonOnOrBefore(epochDay);
        int n = k - k11;
        int month = 11 + n;
        if (leap > 0 && n >= leap) {
            month--;
        }
        month = (month - 1) % 12 + 1;
        int day = (int) (epochDay - newMoonDay(k)) + 1;
        return new int[]{month, day, leap > 0 && n == leap ? 1 : 0};
    }

    /** The lunar date as the home page shows it, e.g. "农历闰六月初一". */
    static String text(long epochDay) {
        int[] d = lunar(epochDay);
        return "农历" + (d[2] == 1 ? "闰" : "") + MONTHS[d[0] - 1] + "月" + dayName(d[1]);
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }

    // ------------------------------------------------------------------ moon

    /** Julian day (UT) of new moon number k (k = 0 near 2000-01-06). */
    static double newMoon(int k) {
        double t = k / 1236.85;
        double t2 = t * t;
        double jde = 2451550.09766 + SYNODIC_MONTH * k + 0.00015437 * t2 - 0.000000150 * t2 * t
                + 0.00000000073 * t2 * t2;
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double m = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t2);
        double mm = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t2 + 0.00001238 * t2 * t);
        double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t2 - 0.00000227 * t2 * t);
        double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t2);
        jde += -0.40720 * Math.sin(mm)
                + 0.17241 * e * Math.sin(m)
                + 0.01608 * Math.sin(2 * mm)
                + 0.01039 * Math.sin(2 * f)
                + 0.00739 * e * Math.sin(mm - m)
                - 0.00514 * e * Math.sin(mm + m)
                + 0.00208 * e * e * Math.sin(2 * m)
                - 0.00111 * Math.sin(mm - 2 * f)
                - 0.00057 * Math.sin(mm + 2 * f)
                + 0.00056 * e * Math.sin(2 * mm + m)
                - 0.00042 * Math.sin(3 * mm)
                + 0.00042 * e * Math.sin(m + 2 * f)
                + 0.00038 * e * Math.sin(m - 2 * f)
                - 0.00024 * e * Math.sin(2 * mm - m)
                - 0.00017 * Math.sin(om)
                - 0.00007 * Math.sin(mm + 2 * m)
                + 0.00004 * Math.sin(2 * mm - 2 * f)
                + 0.00004 * Math.sin(3 * m)
                + 0.00003 * Math.sin(mm + m - 2 * f)
                + 0.00003 * Math.sin(2 * mm + 2 * f)
                - 0.00003 * Math.sin(mm + m + 2 * f)
                + 0.00003 * Math.sin(mm - m + 2 * f)
                - 0.00002 * Math.sin(mm - m - 2 * f)
                - 0.00002 * Math.sin(3 * mm + m)
                + 0.00002 * Math.sin(4 * mm);
        // terrestrial time to universal time (about 69 s these years)
        return jde - 69.0 / 86400.0;
    }

    private static long newMoonDay(int k) {
        return localDay(newMoon(k));
    }

    /** Number of the last new moon falling on or before the given day. */
    private static int newMoonOnOrBefore(long epochDay) {
        double jd = epochDay + UNIX_EPOCH_JD - ZONE;
        int k = (int) Math.floor((jd - 2451550.09766) / SYNODIC_MONTH) + 1;
        while (newMoonDay(k) > epochDay) {
            k--;
        }
        while (newMoonDay(k + 1) <= epochDay) {
            k++;
        }
        return k;
    }

    // ------------------------------------------------------------------ sun

    /** The sun's apparent longitude in degrees at a Julian day. */
    static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        lambda %= 360;
        return lambda < 0 ? lambda + 360 : lambda;
    }

    /** The day (UTC+8) of the winter solstice in December of a year. */
    private static long winterSolstice(int year) {
        double jd = julianDay(year, 12, 21);
        for (int i = 0; i < 6; i++) {
            double diff = 270 - sunLongitude(jd);
            diff -= 360 * Math.floor((diff + 180) / 360);
            jd += diff * 365.2422 / 360;
        }
        return localDay(jd);
    }

    /** Whether the sun enters a new 30° sign (a principal term) between two days (UTC+8). */
    private static boolean hasPrincipalTerm(long fromDay, long toDay) {
        double start = sunLongitude(fromDay + UNIX_EPOCH_JD - ZONE);
        double end = sunLongitude(toDay + UNIX_EPOCH_JD - ZONE);
        return (int) Math.floor(start / 30) != (int) Math.floor(end / 30);
    }

    // ------------------------------------------------------------------ dates

    private static long localDay(double jd) {
        return (long) Math.floor(jd - UNIX_EPOCH_JD + ZONE);
    }

    private static double julianDay(int year, int month, int day) {
        return java.time.LocalDate.of(year, month, day).toEpochDay() + UNIX_EPOCH_JD;
    }

    private static int gregorianYear(long epochDay) {
        return java.time.LocalDate.ofEpochDay(epochDay).getYear();
    }
}
