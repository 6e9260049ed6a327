/*
 * Stand-in for the com.ixrafen calendar library's CalendarDay, which no registry here serves: a
 * day as year, month (0-based, as java.util.Calendar counts) and day of month.
 */
package com.ixrafen.calendarlibrary.model;

import java.util.Calendar;
import java.util.Date;

public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Midnight at the start of the day, local time. */
    public Date toDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }
}
