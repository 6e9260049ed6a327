/*
 * Stand-in for the com.ixrafen calendar library's CalendarView, which no registry here serves: a
 * vertical RecyclerView with one item per month of the date range, each a title (from the
 * callback) over the week-day names and a Sunday-first grid of days. Days outside the range are
 * greyed and can't be tapped; a tap selects the day and tells the listener. With stick on, the
 * title of the month at the top stays in view.
 */
package com.ixrafen.calendarlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrafen.calendarlibrary.model.CalendarDay;
import com.ixrafen.calendarlibrary.model.CalendarSelectDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends RecyclerView {

    private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_DISABLED = Color.rgb(0xCC, 0xCC, 0xCC);
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final List<Calendar> months = new ArrayList<>();
    private Date firstDay;
    private Date lastDay;
    private CalendarSelectDay<CalendarDay> selectDay;
    private OnCalendarSelectDayListener<CalendarDay> listener;
    private MonthTitleViewCallBack titleCallBack;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Called by CalendarViewWrapper.display(); titleCallBack is null when titles are off. */
    void display(Date min, Date max, CalendarSelectDay<CalendarDay> selectDay,
                 OnCalendarSelectDayListener<CalendarDay> listener, MonthTitleViewCallBack titleCallBack,
                 boolean stick) {
        firstDay = startOfDay(min).getTime();
        lastDay = startOfDay(max).getTime();
        this.selectDay = selectDay;
        this.listener = listener;
        this.titleCallBack = titleCallBack;
        Calendar month = startOfDay(min);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.getTime().after(lastDay)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        if (stick && titleCallBack != null) {
            addItemDecoration(new StickyTitle());
        }
        setAdapter(new MonthAdapter());
    }

    /** The adapter position of the day's month, or -1 if the month is not shown. */
    public int covertToPosition(CalendarDay day) {
        for (int i = 0; i < months.size(); i++) {
            Calendar month = months.get(i);
            if (month.get(Calendar.YEAR) == day.getYear() && month.get(Calendar.MONTH) == day.getMonth()) {
                return i;
            }
        }
        return -1;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void bindDay(TextView cell, final CalendarDay day) {
        cell.setText(String.valueOf(day.getDay()));
        Date date = day.toDate();
        boolean enabled = !date.before(firstDay) && !date.after(lastDay);
        CalendarDay selected = selectDay.getFirstSelectDay();
        boolean isSelected = selected != null && selected.getYear() == day.getYear()
                && selected.getMonth() == day.getMonth() && selected.getDay() == day.getDay();
        cell.setEnabled(enabled);
        if (isSelected) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(COLOR_SELECTED);
            background.setCornerRadius(dp(6));
            cell.setBackground(background);
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setTextColor(enabled ? COLOR_NORMAL : COLOR_DISABLED);
        }
        if (enabled) {
            cell.setOnClickListener(v -> {
                selectDay.setFirstSelectDay(day);
                getAdapter().notifyDataSetChanged();
                listener.onCalendarSelectDay(selectDay);
            });
        }
    }

    private class MonthAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout box = new LinearLayout(parent.getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LinearLayout box = (LinearLayout) holder.itemView;
            box.removeAllViews();
            Calendar month = months.get(position);
            if (titleCallBack != null) {
                box.addView(titleCallBack.getMonthTitleView(position, month.getTime()));
            }
            LinearLayout week = new LinearLayout(box.getContext());
            for (String name : WEEK_DAYS) {
                TextView text = new TextView(box.getContext());
                text.setText(name);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(COLOR_DISABLED);
                week.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            box.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(28)));
            int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            int cells = (offset + days + 6) / 7 * 7;
            LinearLayout row = null;
            for (int cell = 0; cell < cells; cell++) {
                if (cell % 7 == 0) {
                    row = new LinearLayout(box.getContext());
                    box.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
                }
                TextView text = new TextView(box.getContext());
                text.setGravity(Gravity.CENTER);
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                int day = cell - offset + 1;
                if (day >= 1 && day <= days) {
                    bindDay(text, new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day));
                }
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }

    /** Draws the title of the month at the top over the list, pushed up by the next month's. */
    private class StickyTitle extends ItemDecoration {
        private final SparseArray<View> titles = new SparseArray<>();

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, State state) {
            if (parent.getChildCount() == 0) {
                return;
            }
            View first = parent.getChildAt(0);
            int position = parent.getChildAdapterPosition(first);
            if (position == NO_POSITION || first.getTop() >= 0) {
                return;
            }
            View title = titles.get(position);
            if (title == null) {
                title = titleCallBack.getMonthTitleView(position, months.get(position).getTime());
                if (title.getBackground() == null) {
                    title.setBackgroundColor(Color.WHITE);
                }
                title.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                title.layout(0, 0, parent.getWidth(), title.getMeasuredHeight());
                titles.put(position, title);
            }
            int top = 0;
            if (parent.getChildCount() > 1) {
                top = Math.min(0, parent.getChildAt(1).getTop() - title.getHeight());
            }
            canvas.save();
            canvas.translate(0, top);
            title.draw(canvas);
            canvas.restore();
        }
    }
}
