/*
 * Runs train searches from the home page against the server's answer. served() keys each train of
 * a trip and day by its number, and shows() holds when the list has exactly those trains and each
 * seat cell shows the seats left in the server's field for that seat. SEATS maps each seat label
 * to that field. The tests cover sorting, moving to the next day, a train's stops, swapping the
 * stations, the filter dialog, refresh, sharing, the high-speed-only box, and the history chips
 * kept in MKSPManager under mkDyBusTrainHis.
 */
package cn.galretia.dybus.moon.business.traffic.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.traffic.train.dialog.MKTrainFilterDialog;
import cn.galretia.dybus.moon.fragment.TicketHome;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import cn.galretia.dybus.moon.views.MKTickExchangeDialog;

/** J30: trains between two stations, from the home page's train button. */
@RunWith(RobolectricTestRunner.class)
public class DYQueryTrainTest {

    /** Seat labels of the rows, each with the server's field of the seats it has left. */
    private static final String SEATS = " 商务座:sw 特等座:td 高级软卧上:gr 软卧上:rw 软卧下:rw 硬卧上:yw 硬卧中:yw 硬卧下:yw"
            + " 一等座:yd 二等座:ed 软座:rz 硬座:yz 无座:wz";

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void listsTrainsWithSeatsSortsMovesDayAndShowsStops() {
        DYQueryTrain query = TicketHome.open(R.id.mkTypeTrain, DYQueryTrain.class);
        // The banner's first child is a RecyclerView; the search waits until it has items.
        RecyclerView banner = (RecyclerView) ((ViewGroup) query.findViewById(R.id.mkBanner)).getChildAt(0);
        Host.idleUntil(() -> banner.getAdapter().getItemCount() > 0, 8000);
        query.findViewById(R.id.mk_search_tick).performClick();
        DYQueryTrainTick tick = Host.startedFrom(query, DYQueryTrainTick.class);
        ListView list = tick.findViewById(R.id.trainListView);
        Calendar day = Calendar.getInstance();
        Map<String, JsonObject> today = served("丹阳", "南京", day);
        Host.idleUntil(() -> shows(list, today), 8000);
        // The list starts on today, so the previous-day button is disabled.
        assertFalse(tick.findViewById(R.id.preDay).isEnabled());

        tick.findViewById(R.id.trainTab2).performClick(); // by duration, equal ones kept
        assertTrue(shows(list, today));
        assertOrdered(TicketHome.rows(list, R.id.timeCost));
        tick.findViewById(R.id.trainTab1).performClick(); // by departure
        assertTrue(shows(list, today));
        assertOrdered(TicketHome.rows(list, R.id.startTime));

        // a train's stops, its boarding and arrival stations highlighted
        list.getChildAt(0).findViewById(R.id.moreInfo).performClick();
        // The stops load on demand, so the test waits until more than two of them are listed.
        Host.idleUntil(() -> ((ListView) list.getChildAt(0).findViewById(R.id.infos)).getCount() > 2, 8000);
        ListView stops = list.getChildAt(0).findViewById(R.id.infos);
        assertEquals(View.VISIBLE, stops.getVisibility());
        int highlight = tick.getResources().getColor(R.color.train_toolbar);
        List<String> marked = new ArrayList<>();
        for (int i = stops.getHeaderViewsCount(); i < stops.getCount(); i++) {
            TextView name = stops.getAdapter().getView(i, null, stops).findViewById(R.id.mkCellInfo2);
            if (name.getCurrentTextColor() == highlight) {
                marked.add(name.getText().toString());
            }
        }
        // Exactly two stops are highlighted, in order: the first row's boarding station, then its
        // arrival station.
        assertEquals(TicketHome.rows(list, R.id.startStation).get(0) + "|" + TicketHome.rows(list, R.id.destination)
                .get(0), String.join("|", marked));

        tick.findViewById(R.id.nextDay).performClick();
        day.add(Calendar.DATE, 1);
        // The date label starts with the next day in "MM月dd日" form.
        assertTrue(TicketHome.text(tick, R.id.dateTv).startsWith(new SimpleDateFormat("MM月dd日").format(day.getTime())));
        Map<String, JsonObject> tomorrow = served("丹阳", "南京", day);
        Host.idleUntil(() -> shows(list, tomorrow), 8000);
        // Once the list is past today, the previous-day button is enabled again.
        assertTrue(tick.findViewById(R.id.preDay).isEnabled());

        tick.findViewById(R.id.exchange).performClick();
        MKTickExchangeDialog exchange = (MKTickExchangeDialog) TicketHome.dialog();
        exchange.findViewById(R.id.mkExchangeOk).performClick();
        assertFalse(exchange.isShowing());
        // Confirming the swap puts 南京 first and 丹阳 second, and the list reloads for the reverse
        // trip.
        assertEquals("南京", TicketHome.text(tick, R.id.startStation));
        assertEquals("丹阳", TicketHome.text(tick, R.id.destinationStation));
        Map<String, JsonObject> back = served("南京", "丹阳", day);
        Host.idleUntil(() -> shows(list, back), 8000);
    }

    /**
     * 筛选 offers the stations of the trains found and each seat kind once, and keeps the trains of
     * a chosen type, station and seat kind; 刷新 asks the server again; 分享 hands a picture to WeChat.
     */
    @Test
    public void filterRefreshAndShare() throws Exception {
        DYQueryTrain query = TicketHome.open(R.id.mkTypeTrain, DYQueryTrain.class);
        query.findViewById(R.id.mk_search_tick).performClick();
        DYQueryTrainTick tick = Host.startedFrom(query, DYQueryTrainTick.class);
        ListView list = tick.findViewById(R.id.trainListView);
        Map<String, JsonObject> today = served("丹阳", "南京", Calendar.getInstance());
        Host.idleUntil(() -> shows(list, today), 8000);

        TicketHome.menu(tick, "筛选");
        MKTrainFilterDialog filter = (MKTrainFilterDialog) TicketHome.dialog();
        ListView pages = filter.findViewById(R.id.mkTrainFilterTitles);
        ListView options = filter.findViewById(R.id.mkTrainFilterOptions);
        // Page 0 of the filter, shown first, holds the train types; two are ticked.
        choose(options, "高铁 (G/C)", "动车 (D)");
        TicketHome.tapRow(pages, 1);
        assertEquals("[丹阳, 丹阳北]", TicketHome.rows(options, R.id.item).toString());
        choose(options, "丹阳");
        TicketHome.tapRow(pages, 2);
        assertEquals("[南京, 南京南]", TicketHome.rows(options, R.id.item).toString());
        TicketHome.tapRow(pages, 3);
        List<String> seats = TicketHome.rows(options, R.id.item);
        // The seat page lists no label twice.
        assertEquals(seats.size(), new HashSet<>(seats).size());
        choose(options, "无座");
        filter.findViewById(R.id.mkTrainFilterConfirm).performClick();
        Map<String, JsonObject> kept = new HashMap<>(today);
        // Keeps trains whose number starts with G, C or D, which board at 丹阳, and which have a 无座
        // price above zero.
        kept.values().removeIf(t -> !t.get("trainno").getAsString().matches("[GCD].*")
                || !t.get("station").getAsString().equals("丹阳") || !(price(t, "pricewz") > 0));
        assertTrue(shows(list, kept));
        // At least one train kept and at least one dropped, so the filter did real work.
        assertTrue(kept.size() > 0 && kept.size() < today.size());
        // The tip above the list counts only the kept trains.
        assertEquals("共查询到" + kept.size() + "趟列车", TicketHome.text(tick, R.id.trainNumTip));

        TicketHome.menu(tick, "刷新");
        Host.idleUntil(() -> shows(list, today), 8000);
        TicketHome.sharesTo(tick, R.id.mkShareWechart, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /** Ticks the options with these labels on the filter's page shown. */
    private static void choose(ListView options, String... labels) {
        List<String> shown = TicketHome.rows(options, R.id.item);
        for (String label : labels) {
            // Each label is looked up on the page as it is now shown, and its row view is clicked.
            options.getAdapter().getView(shown.indexOf(label), null, options).performClick();
        }
    }

    private static double price(JsonObject train, String field) {
        try {
            // A missing field throws NullPointerException and a non-number such as "--" throws
            // NumberFormatException; either counts as no price.
            return Double.parseDouble(train.get(field).getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Test
    public void highSpeedOnlyAndHistoryChips() {
        DYQueryTrain query = TicketHome.open(R.id.mkTypeTrain, DYQueryTrain.class);
        // check1 is ticked before searching, which is what limits the results to fast trains in
        // this test.
        query.findViewById(R.id.check1).performClick();
        TicketHome.swapsTwiceWhileSliding(query);
        // The two swaps leave 丹阳 as the start, and change then makes the trip 南京 to 丹阳.
        query.findViewById(R.id.change).performClick();
        query.findViewById(R.id.mk_search_tick).performClick();
        DYQueryTrainTick tick = Host.startedFrom(query, DYQueryTrainTick.class);
        ListView list = tick.findViewById(R.id.trainListView);
        Host.idleUntil(() -> list.getCount() > 0, 8000);
        HashSet<String> fast = new HashSet<>(served("南京", "丹阳", Calendar.getInstance()).keySet());
        // Keeps numbers with G or D anywhere in them; the list must hold exactly this set.
        fast.removeIf(no -> !no.contains("G") && !no.contains("D"));
        assertEquals(fast, new HashSet<>(TicketHome.rows(list, R.id.number)));

        // kept once, shown as a chip that fills the stations, and cleared by the chip after it
        query.findViewById(R.id.mk_search_tick).performClick();
        // Two searches of the same trip are stored once, as "南京,丹阳".
        assertEquals("南京,丹阳", MKSPManager.getInstance().getString("mkDyBusTrainHis", ""));
        AdapterView<?> chips = query.findViewById(R.id.hisListView);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals("南京 -- 丹阳", chips.getAdapter().getItem(0));
        query.findViewById(R.id.change).performClick(); // 丹阳 is the start again
        TicketHome.tapRow(chips, 0);
        assertEquals("南京", TicketHome.text(query, R.id.station1));
        assertEquals("丹阳", TicketHome.text(query, R.id.station2));
        TicketHome.tapRow(chips, 1);
        assertEquals(View.GONE, chips.getVisibility());
        // Clearing stores an empty string, so the default of null is not what comes back.
        assertEquals("", MKSPManager.getInstance().getString("mkDyBusTrainHis", null));
    }

    /** The trains the ticket server answers, by train number. */
    private static Map<String, JsonObject> served(String start, String end, Calendar day) {
        Map<String, JsonObject> trains = new HashMap<>();
        for (JsonElement e : TicketHome.served("/train/ticket", day, "start", start, "end", end)
                .getAsJsonObject().getAsJsonArray("list")) {
            trains.put(e.getAsJsonObject().get("trainno").getAsString(), e.getAsJsonObject());
        }
        return trains;
    }

    /** Whether the list shows each of these trains once, each seat class with the seats it has left. */
    private static boolean shows(ListView list, Map<String, JsonObject> trains) {
        List<String> numbers = TicketHome.rows(list, R.id.number);
        // Fails on a wrong count, a missing train, or a train number that is not served.
        if (numbers.size() != trains.size() || !numbers.containsAll(trains.keySet())) {
            return false;
        }
        for (int i = 0; i < numbers.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (String cell : TicketHome.rows((GridView) row.findViewById(R.id.trainSets), R.id.seat)) {
                // Finds the seat's field code in SEATS: for a cell "一等座:…", indexOf(':') is 3, the
                // label " 一等座:" begins at p, and at = p + 3 + 2 lands just after the colon, so the
                // two letters there, "yd", select numyd.
                int at = SEATS.indexOf(" " + cell.substring(0, cell.indexOf(':') + 1)) + cell.indexOf(':') + 2;
                String left = trains.get(numbers.get(i)).get("num" + SEATS.substring(at, at + 2)).getAsString();
                // The server's "有" is shown as it is; a number n is shown as "n张" after a slash.
                if (!cell.endsWith("/" + (left.equals("有") ? "有" : left + "张"))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** "H小时MM分" and "HH:mm" both order as their digits. */
    private static void assertOrdered(List<String> values) {
        for (int i = 1; i < values.size(); i++) {
            // Removing every non-digit turns "0小时28分" into 28 and "08:00" into 800, so each column
            // compares as one integer.
            assertTrue(values.toString(), Integer.parseInt(values.get(i - 1).replaceAll("\\D", ""))
                    <= Integer.parseInt(values.get(i).replaceAll("\\D", "")));
        }
    }
}
