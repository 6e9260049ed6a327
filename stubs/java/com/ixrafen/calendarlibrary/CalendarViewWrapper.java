/*
 * Stand-in for the com.ixrafen calendar library's CalendarViewWrapper, which no registry here
 * serves: collects a CalendarView's settings and shows the months with display().
 */
package com.ixrafen.calendarlibrary;

import com.ixrafen.calendarlibrary.model.CalendarDay;
import com.ixrafen.calendarlibrary.model.CalendarSelectDay;

import java.util.Date;

public class CalendarViewWrapper {

    private final CalendarView calendarView;
    private Date minDate;
    private Date maxDate;
    private CalendarSelectDay<CalendarDay> selectDay;
    private OnCalendarSelectDayListener<CalendarDay> listener;
    private boolean stick;
    private boolean showMonthTitleView;
    private MonthTitleViewCallBack monthTitleViewCallBack;

    private CalendarViewWrapper(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    public static CalendarViewWrapper wrap(CalendarView calendarView) {
        return new CalendarViewWrapper(calendarView);
    }

    public CalendarViewWrapper setDateRange(Date minDate, Date maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        return this;
    }

    public CalendarViewWrapper setCalendarSelectDay(CalendarSelectDay<CalendarDay> selectDay) {
        this.selectDay = selectDay;
        return this;
    }

    /** SINGLE is the only mode. */
    public CalendarViewWrapper setSelectionMode(SelectionMode mode) {
        return this;
    }

    public CalendarViewWrapper setOnCalendarSelectDayListener(OnCalendarSelectDayListener<CalendarDay> listener) {
        this.listener = listener;
        return this;
    }

    /** Keeps the title of the month at the top in view while it scrolls. */
    public CalendarViewWrapper setStick(boolean stick) {
        this.stick = stick;
        return this;
    }

    public CalendarViewWrapper setShowMonthTitleView(boolean showMonthTitleView) {
        this.showMonthTitleView = showMonthTitleView;
        return this;
    }

    public CalendarViewWrapper setMonthTitleViewCallBack(MonthTitleViewCallBack monthTitleViewCallBack) {
        this.monthTitleViewCallBack = monthTitleViewCallBack;
        return this;
    }

    public void display() {
        calendarView.display(minDate, maxDate, selectDay, listener,
                showMonthTitleView ? monthTitleViewCallBack : null, stick);
    }
}
