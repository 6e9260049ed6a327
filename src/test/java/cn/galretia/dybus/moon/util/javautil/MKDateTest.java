/*
 * Plain JUnit checks of MKDate. getTimeArr(n) gives n + 1 days starting today, and getDayOfWeek
 * gives the Chinese weekday name.
 */
package cn.galretia.dybus.moon.util.javautil;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The date strip of the coach and flight result screens rests on these. */
public class MKDateTest {

    @Test
    public void timeArrHoldsTodayAndTheFollowingDays() {
        // 59 yields 60 entries: today plus 59 more days.
        List<Calendar> days = MKDate.getTimeArr(59);
        assertEquals(60, days.size());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), days.get(0).get(Calendar.DAY_OF_YEAR));
        Calendar last = (Calendar) today.clone();
        last.add(Calendar.DATE, 59);
        // Compared through YMD1, so only the date counts, not the time of day.
        assertEquals(MKDate.YMD1.format(last.getTime()), MKDate.YMD1.format(days.get(59).getTime()));
    }

    @Test
    public void dayOfWeekNamesTheWeekday() {
        Calendar c = Calendar.getInstance();
        // set changes only the date and keeps the current time fields.
        c.set(2026, Calendar.DECEMBER, 17); // a Thursday
        assertEquals("周四", MKDate.getDayOfWeek(c));
        c.set(2026, Calendar.DECEMBER, 20); // a Sunday
        assertEquals("周日", MKDate.getDayOfWeek(c));
    }
}
