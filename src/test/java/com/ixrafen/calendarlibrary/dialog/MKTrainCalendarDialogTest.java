/*
 * Drives the train query page through TicketHome: it opens the date dialog and checks that the
 * header shows today. It then checks that only today through today + 29 can be tapped, and picks
 * today + 5. That choice must close the dialog, appear on the query page, be preselected when the
 * dialog reopens, and reach the results page opened by the search button. The helpers find a day's
 * cell by scrolling the calendar to its month and matching the cell text against the day number.
 */
package com.ixrafen.calendarlibrary.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrafen.calendarlibrary.CalendarView;
import com.ixrafen.calendarlibrary.model.CalendarDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrain;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrainTick;
import cn.galretia.dybus.moon.fragment.TicketHome;

/** J29: the date picker of the train search, within its 29 days ahead. */
@RunWith(RobolectricTestRunner.class)
public class MKTrainCalendarDialogTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void picksADayInRangeAndOpensOnIt() {
        DYQueryTrain query = TicketHome.open(R.id.mkTypeTrain, DYQueryTrain.class);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        query.findViewById(R.id.chooseDate).performClick();
        // Lets work posted by the click run, so the dialog exists before TicketHome.dialog() reads
        // it.
        Host.idleFor(100);
        MKTrainCalendarDialog dialog = (MKTrainCalendarDialog) TicketHome.dialog();
        Calendar day = Calendar.getInstance();
        // Before any pick, the header holds today's date as yyyy-MM-dd.
        assertEquals(ymd.format(day.getTime()), text(dialog, R.id.tv_current_select_date));

        // Stepping one Calendar across the edges: today - 1, then + 30 gives today + 29, then + 1
        // gives today + 30, and only the middle one may be tapped.
        day.add(Calendar.DATE, -1);
        assertFalse(pickable(dialog, day));
        day.add(Calendar.DATE, 30); // today + 29, the last day offered
        assertTrue(pickable(dialog, day));
        day.add(Calendar.DATE, 1);
        assertFalse(pickable(dialog, day));

        day.add(Calendar.DATE, -25); // today + 5
        cell(dialog, day).performClick();
        Host.idleFor(100);
        // Tapping a day closes the dialog and writes the day on the query page as MM月dd日.
        assertFalse(dialog.isShowing());
        assertEquals(new SimpleDateFormat("MM月dd日").format(day.getTime()), TicketHome.text(query, R.id.selectedTime));

        query.findViewById(R.id.chooseDate).performClick();
        Host.idleFor(100);
        // Reopened, the header shows the picked day rather than today, so the choice is kept
        // between openings.
        assertEquals(ymd.format(day.getTime()), text(TicketHome.dialog(), R.id.tv_current_select_date));
        // Closes the dialog without picking, so the earlier choice stands for the search.
        TicketHome.dialog().findViewById(R.id.mkCalendarReturn).performClick();

        query.findViewById(R.id.mk_search_tick).performClick();
        DYQueryTrainTick tick = Host.startedFrom(query, DYQueryTrainTick.class);
        // startsWith allows dateTv to carry more text after the date.
        assertTrue(TicketHome.text(tick, R.id.dateTv).startsWith(new SimpleDateFormat("MM月dd日").format(day.getTime())));
    }

    /**
     * Assumes the id names a TextView in the dialog; otherwise a cast or null access fails the
     * test.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether the calendar shows this day as one that can be tapped. */
    private static boolean pickable(MKTrainCalendarDialog dialog, Calendar day) {
        TextView cell = cell(dialog, day);
        // A cell counts as pickable only if it was found, is enabled and has a click listener.
        return cell != null && cell.isEnabled() && cell.hasOnClickListeners();
    }

    /** The calendar's cell for this day, or null when its month is not shown. */
    private static TextView cell(MKTrainCalendarDialog dialog, Calendar day) {
        CalendarView calendar = dialog.findViewById(R.id.calendar_view);
        // The month goes in as Calendar.MONTH gives it, counting from 0, and the day as the day of
        // the month.
        int month = calendar.covertToPosition(new CalendarDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH)));
        if (month < 0) {
            return null;
        }
        // Scrolling and idling come first so the month's view holder is laid out before it is
        // looked up.
        calendar.scrollToPosition(month);
        Host.idleFor(100);
        ViewGroup box = (ViewGroup) calendar.findViewHolderForAdapterPosition(month).itemView;
        String number = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        // Children 0 and 1 of the month box are skipped. Each later child is a row whose cells are
        // matched by their text, so the 5th matches "5" and the first match in row order is
        // returned.
        for (int r = 2; r < box.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) box.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (number.equals(((TextView) row.getChildAt(c)).getText().toString())) {
                    return (TextView) row.getChildAt(c);
                }
            }
        }
        return null;
    }
}
