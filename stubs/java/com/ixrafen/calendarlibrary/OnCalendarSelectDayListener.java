/*
 * Stand-in for the com.ixrafen calendar library's OnCalendarSelectDayListener, which no registry
 * here serves: told after each tap on a day.
 */
package com.ixrafen.calendarlibrary;

import com.ixrafen.calendarlibrary.model.CalendarSelectDay;

public interface OnCalendarSelectDayListener<K> {
    void onCalendarSelectDay(CalendarSelectDay<K> selectDay);
}
