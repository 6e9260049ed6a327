/*
 * Stand-in for the com.ixrafen calendar library's CalendarSelectDay, which no registry here
 * serves: the selected day.
 */
package com.ixrafen.calendarlibrary.model;

public class CalendarSelectDay<K> {

    private K firstSelectDay;

    public K getFirstSelectDay() {
        return firstSelectDay;
    }

    public void setFirstSelectDay(K firstSelectDay) {
        this.firstSelectDay = firstSelectDay;
    }
}
