/*
 * Date helpers built on Calendar and SimpleDateFormat. Each method starts from the device's
 * current time or from the given dates, shifts or resets calendar fields, and then either formats
 * the result with the caller's pattern or returns the Calendar itself. The week helpers treat
 * Monday as the first day and Sunday as the last. The range builders compare zero-padded date
 * strings rather than instants, so time of day never affects where they stop.
 */
package cn.galretia.dybus.moon.util.javautil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p><b>类名称：</b>MKDate</p>
 * <p><b>类描述：</b>日期的常用操作</p>
 */
public class MKDate {
    /**
     * A run of three y letters is formatted as a plain number, so these patterns print the full
     * four-digit year.
     */
    public static SimpleDateFormat YMD1 = new SimpleDateFormat("yyy-MM-dd");
    public static SimpleDateFormat YMD2 = new SimpleDateFormat("yyy年MM月dd日");
    public static SimpleDateFormat YM = new SimpleDateFormat("yyy-MM");
    public static SimpleDateFormat Y_point_M = new SimpleDateFormat("yyy.MM");
    public static SimpleDateFormat YMDH = new SimpleDateFormat("yyy-MM-dd HH");
    public static SimpleDateFormat YMDHMS = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat EXPORT_DATE = new SimpleDateFormat("yyy年MM月dd HH:mm");
    public static SimpleDateFormat MD1 = new SimpleDateFormat("MM/dd");
    public static SimpleDateFormat MD2 = new SimpleDateFormat("MM.dd");
    public static SimpleDateFormat Y = new SimpleDateFormat("yyy");
    public static SimpleDateFormat M = new SimpleDateFormat("MM");
    public static SimpleDateFormat D = new SimpleDateFormat("dd");

    /**
     * hh counts hours 01 to 12 with no am/pm marker, while HH counts 00 to 23.
     */
    public static SimpleDateFormat HM12 = new SimpleDateFormat("hh:mm");
    public static SimpleDateFormat HM24 = new SimpleDateFormat("HH:mm");

    /**
     * 获取当前设备时间, 按照相应格式化
     *
     * @param format 格式
     * @return
     */
    public static String getCurrentTime(SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        Date date = ca.getTime();
        return format.format(date);
    }

    public static String getTimeByDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }


    /**
     * 获取本周（按周一至周日）的第一天
     *
     * @param format
     * @return
     */
    public static String getFirstDayOfWeek(SimpleDateFormat format) {
        Calendar c = Calendar.getInstance();

        // 获得本周一的日期
        int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 1 and turning Sunday's 0
        // into 7 numbers the days Monday 1 through Sunday 7.
        if (day_of_week == 0)
            day_of_week = 7;
        // Wednesday gives 3, so -3 + 1 = -2 days lands on Monday. Sunday gives 7 and steps back 6
        // days to the previous Monday. The time of day is kept.
        c.add(Calendar.DATE, -day_of_week + 1);
        return format.format(c.getTime());
    }

    public static Calendar getFirstDayOfWeek_Calendar() {
        Calendar c = Calendar.getInstance();

        // 获得本周一的日期
        int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week == 0)
            day_of_week = 7;
        c.add(Calendar.DATE, -day_of_week + 1);
        return c;
    }

    /**
     * 获取本周（按周一至周日）的最后一天
     *
     * @param format
     * @return
     */
    public static String getLastDayOfWeek(SimpleDateFormat format) {
        Calendar c = Calendar.getInstance();
        // 周日日期
        int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week == 0) {
            day_of_week = 7;
        }
        // Adding 7 minus the day number moves to Sunday: Wednesday (3) moves ahead 4 days, and on
        // Sunday (7) the date stays the same.
        c.add(Calendar.DATE, -day_of_week + 7);
        return format.format(c.getTime());
    }

    /**
     * 获取当月的 第一天
     *
     * @param format
     * @return
     */
    public static String getFirstDayOfMonth(SimpleDateFormat format) {
        Calendar cale = Calendar.getInstance();
        // Adding zero months leaves the date as it is, so only setting the day to 1 has an effect.
        cale.add(Calendar.MONTH, 0);
        cale.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
        return format.format(cale.getTime());
    }

    public static Calendar getFirstDayOfMonth_Calendar() {
        Calendar cale = Calendar.getInstance();
        cale.add(Calendar.MONTH, 0);
        cale.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
        return cale;
    }

    /**
     * 获取当月的 最后一天
     *
     * @param format
     * @return
     */
    public static String getLastDayOfMonth(SimpleDateFormat format) {
        Calendar cale = Calendar.getInstance();
        // 获取当前月最后一天
        cale.add(Calendar.MONTH, 1);
        // Day 0 is read leniently as the day before the 1st. After adding one month it therefore
        // gives the last day of the current month. From the 31st, adding a month clamps to the
        // next month's end, and day 0 goes back to the 31st.
        cale.set(Calendar.DAY_OF_MONTH, 0);

        return format.format(cale.getTime());
    }

    /**
     * 获取当年的 第一天
     *
     * @param format
     * @return
     */
    public static String getFirstDayOfYear(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so with only the year set the result is January 1 at
        // midnight.
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.valueOf(getCurrentTimeSimpleYear()));
        return format.format(calendar.getTime());
    }

    public static Calendar getFirstDayOfYear_Calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.valueOf(getCurrentTimeSimpleYear()));
        return calendar;
    }

    /**
     * 获取当年的 最后一天
     *
     * @param format
     * @return
     */
    public static String getLastDayOfYear(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.valueOf(getCurrentTimeSimpleYear()));
        // roll changes DAY_OF_YEAR without carrying into YEAR, so stepping back from day 1 wraps
        // to the same year's last day, 365 or 366.
        calendar.roll(Calendar.DAY_OF_YEAR, -1);
        return format.format(calendar.getTime());
    }

    /**
     * 获取当前设备时间 YYYY
     *
     * @return
     */
    private static String getCurrentTimeSimpleYear() {
        Calendar ca = Calendar.getInstance();
        Date date = ca.getTime();
        // A four-letter year keeps this string parseable by Integer.valueOf in the year helpers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }


    /**
     * 以格式化返回当前日期前N个月的时间
     *
     * @param n
     * @param format
     * @return
     */
    public static String getMonthsAgoTime(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        // The day is clamped to the target month's length, and a negative n moves forward.
        ca.add(Calendar.MONTH, -n);
        return format.format(ca.getTime());
    }


    /**
     * 以格式化返回当前日期n年前的时间
     *
     * @return
     */
    public static String getOneYearAgoTimeSimple(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.YEAR, -n);
        return format.format(ca.getTime());
    }


    /**
     * 根据起始和终止数据,返回这个周期的字符串数组,如2017-08-01,2017-08-02,2017-08-03....
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @param format    格式
     * @return
     */
    public static List<String> getTimeArr(Date startDate, Date endDate, SimpleDateFormat format) {

        List<String> timeArr = new ArrayList<String>();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        //转成字符串
        String startCompare = format.format(startDate);
        String endCompare = format.format(endDate);
        // The loop compares strings in the yyyy-MM-dd form no matter what pattern the caller
        // passes, because zero-padded strings of that shape sort in date order.
        startCompare = YMD1.format(startDate);
        endCompare = YMD1.format(endDate);

        //添加起始日时间戳
        timeArr.add(format.format(startCal.getTime()));

        // The start day is added first, then one more day at a time until the end date's string is
        // reached, so the end day is included. From the 30th of a 31-day month to the next 1st,
        // the list holds the 30th, the 31st and the 1st. If the start is on or after the end, only
        // the start day is returned.
        while (startCompare.compareTo(endCompare) < 0) {
            //起始日期+1
            startCal.add(Calendar.DATE, 1);
            //添加一天时间戳
            String startTemp = format.format(startCal.getTime());
            //重置起始日时间戳
            startCompare = YMD1.format(startCal.getTime());
            timeArr.add(startTemp);
        }

        return timeArr;
    }


    /**
     * 根据天数,获取包括今天在内的,向后len天的Calendar信息..
     *
     * @param len
     * @return
     */
    public static List<Calendar> getTimeArr(int len) {
        List<Calendar> timeArr = new ArrayList<Calendar>();
        // i runs from 0 to len inclusive, so len 3 gives four calendars, from today to three days
        // ahead. A negative len gives an empty list.
        for (int i = 0; i <= len; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            timeArr.add(cal);
        }
        return timeArr;
    }


    /**
     * 根据开始和结束日期,返回这个周期范围内的月份数据,如2017-08 ,2017-09 ...
     *
     * @param startDate
     * @param endDate
     * @param format
     * @return
     */
    public static List<String> getMonthTimeArr(Date startDate, Date endDate, SimpleDateFormat format) {
        List<String> timeArr = new ArrayList<String>();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        //转成字符串
        String startCompare = format.format(startDate);
        startCompare = YM.format(startDate);
        String endCompare = YM.format(endDate);


        //添加起始日时间戳
        timeArr.add(format.format(startCal.getTime()));

        // Only year and month are compared, so the end month is included: a start in mid-August
        // and an end in early October give August, September and October. A start on the 31st
        // clamps to shorter months as it advances, which the month-only check allows.
        while (startCompare.compareTo(endCompare) < 0) {
            //起始日期+1
            startCal.add(Calendar.MONTH, 1);
            //添加一天时间戳
            String startTemp = format.format(startCal.getTime());
            //重置起始日时间戳
            startCompare = YM.format(startCal.getTime());
            timeArr.add(startTemp);
        }

        return timeArr;
    }


    /**
     * 获取前n天
     *
     * @param n
     * @return
     */
    public static String getDaysAgoStr(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        // Subtracts n calendar days from now and keeps the time of day.
        ca.add(Calendar.DATE, -n);
        return format.format(ca.getTime());
    }

    /**
     * 获取前n天
     *
     * @param n
     * @return
     */
    public static Calendar getDaysAgoDate(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, -n);
        return ca;
    }


    /**
     * 获取前n月
     *
     * @param n
     * @return
     */
    public static String getMonthsAgoStr(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH, -n);
        return format.format(ca.getTime());
    }

    /**
     * 获取前n月
     *
     * @param n
     * @return
     */
    public static Calendar getMonthsAgoDate(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH, -n);
        return ca;
    }


    /**
     * 获取前n年
     *
     * @param n
     * @return
     */
    public static String getYearsAgoStr(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.YEAR, -n);
        return format.format(ca.getTime());
    }

    /**
     * 获取前n年
     *
     * @param n
     * @return
     */
    public static Calendar getYearsAgoDate(int n, SimpleDateFormat format) {
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.YEAR, -n);
        return ca;
    }

    /**
     * 获取星期几
     *
     * @param c
     * @return
     */
    public static String getDayOfWeek(Calendar c) {
        String[] dayAry = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Subtracting 1 from DAY_OF_WEEK indexes the array with Sunday first: for Wednesday, 4 - 1
        // = 3 selects "周三".
        return dayAry[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

}
