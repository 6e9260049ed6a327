/*
 * Stand-in for the com.ixrafen calendar library's MonthTitleViewCallBack, which no registry here
 * serves: makes the title view shown above a month (date = its first day).
 */
package com.ixrafen.calendarlibrary;

import android.view.View;

import java.util.Date;

public interface MonthTitleViewCallBack {
    View getMonthTitleView(int position, Date date);
}
