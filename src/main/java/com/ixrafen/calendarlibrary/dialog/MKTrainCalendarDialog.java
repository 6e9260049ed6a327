/*
 * Shows a full-screen calendar dialog anchored to the bottom that allows one selection between now
 * and maxLen days ahead, with a preselected date echoed in a header and scrolled into view.
 * onCreate first makes the system bars transparent, then initSelectCalendar turns the passed
 * Calendar into the preselected CalendarDay, initView builds the header and calendar from it, and
 * modify sizes and animates the window. Each tap on a day rewrites the header and hands a Calendar
 * for that day to MKCallBack.
 */
package com.ixrafen.calendarlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrafen.calendarlibrary.CalendarView;
import com.ixrafen.calendarlibrary.CalendarViewWrapper;
import com.ixrafen.calendarlibrary.MonthTitleViewCallBack;
import com.ixrafen.calendarlibrary.OnCalendarSelectDayListener;
import com.ixrafen.calendarlibrary.R;
import com.ixrafen.calendarlibrary.SelectionMode;
import com.ixrafen.calendarlibrary.model.CalendarDay;
import com.ixrafen.calendarlibrary.model.CalendarSelectDay;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MKTrainCalendarDialog extends Dialog {

    private Context mContext;
    /**
     * The default 30 is always replaced by the constructor argument.
     */
    private int mMaxLen = 30;
    private MKCallBack mCallBack;
    private Calendar selectedCalendar;

    /**
     * selectedCalendar is read in initSelectCalendar and callBack on every selection, so neither
     * may be null.
     */
    public MKTrainCalendarDialog(@NonNull Context context, Calendar selectedCalendar,int maxLen,MKCallBack callBack) {
        super(context, R.style.mkDialog);
        mContext = context;
        this.selectedCalendar = selectedCalendar;
        mMaxLen = maxLen;
        mCallBack = callBack;
    }

    private CalendarView calendarView;
    private TextView tvCurrentSelectDate;
    private ImageView mkCalendarReturn;
    private CalendarSelectDay<CalendarDay> calendarSelectDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_train_date_dialog);
        // From Lollipop on, content is laid out behind transparent status and navigation bars; on
        // KitKat only the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= VERSION_CODES.N) {
                try {
                    // 反射
                    Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }
        }
        // initSelectCalendar must run before initView, which reads
        // calendarSelectDay.getFirstSelectDay().
        initSelectCalendar();
        initView();
        modify();


    }

    private void modify() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window fills the screen in both directions, so BOTTOM gravity matters mainly for the
        // enter and exit animation style.
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.mypopwindow_anim_style;
        w.setAttributes(lp);
    }

    private void initView() {
        mkCalendarReturn = findViewById(R.id.mkCalendarReturn);
        mkCalendarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        calendarView = findViewById(R.id.calendar_view);
        tvCurrentSelectDate = findViewById(R.id.tv_current_select_date);
        // The header shows the preselected day as zero-padded year-month-day.
        String dateString = formatDate("yyyy-MM-dd",calendarSelectDay.getFirstSelectDay().toDate());
        tvCurrentSelectDate.setText(dateString);
        // The range starts now and ends mMaxLen days later at the same time of day, so maxLen 30
        // makes the last day 30 days after today.
        final Calendar calendar = Calendar.getInstance();
        Date minDate = calendar.getTime();
        calendar.add(Calendar.DATE, mMaxLen);
        Date maxDate = calendar.getTime();
        CalendarViewWrapper.wrap(calendarView)
                .setDateRange(minDate, maxDate)
                .setCalendarSelectDay(calendarSelectDay)
                .setSelectionMode(SelectionMode.SINGLE)
                .setOnCalendarSelectDayListener(new OnCalendarSelectDayListener<CalendarDay>() {
                    @Override
                    public void onCalendarSelectDay(CalendarSelectDay<CalendarDay> selectDay) {
                        CalendarDay selectCalendarDay = selectDay.getFirstSelectDay();
                        if (selectCalendarDay != null) {
                            String day = formatDate("yyyy-MM-dd",selectCalendarDay.toDate());
                            tvCurrentSelectDate.setText(day);
                            Calendar selectDate = Calendar.getInstance();
                            // CalendarDay holds a 0-based month taken from Calendar.MONTH, so
                            // passing it straight to set keeps the month right; set only changes
                            // date fields, so the hour and minute stay at the current time.
                            selectDate.set(selectCalendarDay.getYear(),selectCalendarDay.getMonth(),selectCalendarDay.getDay());

                            // Called on every tap; the dialog stays open until the return button
                            // dismisses it.
                            mCallBack.selectDate(selectDate);
                        }

                    }
                })
                .setStick(true)
                .setShowMonthTitleView(true)
                .setMonthTitleViewCallBack(new MonthTitleViewCallBack() {
                    @Override
                    public View getMonthTitleView(int position, Date date) {
                        // 创建自定义view, 并添加月份信息
                        View view = View.inflate(mContext,R.layout.layout_calendar_month_title, null);
                        TextView tvMonthTitle = view.findViewById(R.id.tv_month_title);
                        // Titles read as four-digit year, 年, two-digit month, 月.
                        tvMonthTitle.setText(formatDate("yyyy年MM月",date));
                        return view;
                    }
                })
                .display();

        // Gives -1 when the preselected day lies outside the shown range, such as a day before
        // today, and then no scroll happens.
        int position = calendarView.covertToPosition(calendarSelectDay.getFirstSelectDay());
        if (position != -1) {
            //此方法主要是用于回显日期时使用
            calendarView.smoothScrollToPosition(position);
        }

    }

    private void initSelectCalendar() {
        // 需要选中的日期
        calendarSelectDay = new CalendarSelectDay<CalendarDay>();
        Calendar c = selectedCalendar;
        // Only year, month and day are kept; the time of day of the passed Calendar is dropped.
        CalendarDay selectDay = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        calendarSelectDay.setFirstSelectDay(selectDay);
    }

    /**
     * 将日期对象按指定格式格式化
     */
    public String formatDate(String pattern, Date date) {
        // A new SimpleDateFormat is built for each call with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Receives a Calendar with the chosen date and the time of day at which the tap happened.
     */
    public interface MKCallBack {
        void selectDate(Calendar calendar);
    }

}
