/*
 * Runs a flight search end to end: the first pick, 丹阳, has no airport and is refused with a toast;
 * the second, 常州, goes through to the result screen. On that screen the test checks the price and
 * time sorts, the airline filter, refresh, the prompt that comes up when the data is older than a
 * minute, and sharing. served() rebuilds the expected rows from the server's own answer, and
 * rows() reads the screen's rows in the same format, so the two lists can be compared directly.
 * pick and returnTo open the city picker and carry its result back by hand.
 */
package cn.galretia.dybus.moon.business.traffic.airplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.traffic.airplane.dialog.MKAirplaneOutdateDialog;
import cn.galretia.dybus.moon.business.traffic.common.MKTransactionConstant;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKSelectCity_airplane;
import cn.galretia.dybus.moon.common.MKSession;
import cn.galretia.dybus.moon.fragment.TicketHome;

/** J32: flights between two airport cities, from the home page's flight button. */
@RunWith(RobolectricTestRunner.class)
public class DYQueryAirplaneTest {

    @Before
    public void setUp() {
        Host.startServers();
        // Starts with an empty code-to-name map so the query screen does not rely on data the home
        // page would have loaded.
        MKSession.getInstance().setCityCodeNameMap(new HashMap<String, String>()); // the home page fills it
    }

    @Test
    public void flightsWithPortNamesSortedFilteredAndOutdated() throws Exception {
        DYQueryAirplane query = TicketHome.open(R.id.mkTypeAir, DYQueryAirplane.class);
        MKSelectCity_airplane picker = pick(query);
        GridView located = picker.findViewById(R.id.gridview_his);
        Host.idleUntil(() -> located.getCount() == 1, 8000);
        TicketHome.tapRow(located, 0); // 丹阳市, which has no airport
        returnTo(query, picker);
        query.findViewById(R.id.mk_search_tick).performClick();
        assertEquals("丹阳 没有机场，请重新选择", ShadowToast.getTextOfLatestToast());
        // Refusing the search must not start any screen, so the queue of started intents stays
        // empty.
        assertNull(shadowOf(query).getNextStartedActivity());

        picker = pick(query);
        ListView cities = picker.findViewById(R.id.country_lvcountry);
        // Waits until the full city list is shown before typing, so the filter runs over loaded
        // cities.
        Host.idleUntil(() -> cities.getCount() > 20, 8000);
        ((EditText) picker.findViewById(R.id.filterEdit)).setText("常州");
        // Row 0 is the list header, so 常州 is row 1.
        TicketHome.tapRow(cities, 1);
        returnTo(query, picker);
        assertEquals("常州", TicketHome.text(query, R.id.station1));
        TicketHome.swapsTwiceWhileSliding(query);
        query.findViewById(R.id.mk_search_tick).performClick();
        // The search only queues an intent, so the result screen is built from it under a
        // controller that the test later pauses and restarts.
        ActivityController<DYQueryAirplaneTick> screen = Robolectric.buildActivity(DYQueryAirplaneTick.class,
                shadowOf(query).getNextStartedActivity()).setup();
        DYQueryAirplaneTick tick = screen.get();
        assertEquals("常州 -- 北京", TicketHome.text(tick, R.id.mkQueryBusTickTitle));
        List<String> served = served();
        // The result screen loads its flights asynchronously and must show exactly the served rows
        // in the server's order.
        Host.idleUntil(() -> rows(tick).equals(served), 8000);

        tick.findViewById(R.id.tab3).performClick();
        TicketHome.tapRow((ListView) TicketHome.dialog().findViewById(R.id.choiseListView), 2); // 价格 高 - 低
        // Field 4 is the price, checked as falling row by row.
        assertOrdered(rows(tick), 4, -1);
        tick.findViewById(R.id.tab2).performClick();
        TicketHome.tapRow((ListView) TicketHome.dialog().findViewById(R.id.choiseListView), 1); // 时间 早 - 晚
        // Field 0 is the departure time, checked as rising.
        assertOrdered(rows(tick), 0, 1);

        // the filter offers the ports by name and keeps the chosen airline's flights
        tick.findViewById(R.id.tab1).performClick();
        Dialog filter = TicketHome.dialog();
        ListView pages = filter.findViewById(R.id.mkAirplaneFilters);
        ListView options = filter.findViewById(R.id.filterListView);
        // Page 3 of the filter lists the departure ports by name: only 常州, after 不限.
        TicketHome.tapRow(pages, 3);
        assertEquals("[不限, 常州]", TicketHome.rows(options, R.id.item).toString());
        TicketHome.tapRow(pages, 2);
        // Takes the first real airline after the 不限 row at index 0.
        String airline = TicketHome.rows(options, R.id.item).get(1);
        ((CheckBox) options.getAdapter().getView(1, null, options).findViewById(R.id.check)).performClick();
        filter.findViewById(R.id.mkAirplaneConfirm).performClick();
        List<String> kept = new ArrayList<>(served);
        // The airline opens the fourth field, right after a "|", so this keeps only that airline's
        // flights.
        kept.removeIf(row -> !row.contains("|" + airline));
        assertEquals(kept, rows(tick));
        // Guards against a filter that passes everything and would make the previous check
        // trivial.
        assertTrue(kept.size() < served.size());

        TicketHome.menu(tick, "刷新"); // asks the server again: all flights
        Host.idleUntil(() -> rows(tick).equals(served), 8000);

        // back after more than a minute: the data is offered to refresh, and refreshed
        tick.findViewById(R.id.tab2).performClick();
        TicketHome.tapRow((ListView) TicketHome.dialog().findViewById(R.id.choiseListView), 2); // 时间 晚 - 早
        // After the late-to-early sort the order differs from the served order, so the refresh
        // below has visible work to do.
        assertNotEquals(served, rows(tick));
        screen.pause().stop();
        // Moves the saved refresh time back 61 s while the screen is stopped, so on restart the
        // data looks more than a minute old.
        MKTransactionConstant.AIRPLANE_TICK_REFRESH_TIME -= 61 * 1000;
        screen.restart().start().resume();
        Host.idleFor(100);
        Dialog outdated = TicketHome.dialog();
        assertTrue(outdated instanceof MKAirplaneOutdateDialog);
        outdated.findViewById(R.id.confirm).performClick();
        // Confirming closes the prompt and reloads the data, after which the rows are back in the
        // served order.
        assertTrue(!outdated.isShowing());
        Host.idleUntil(() -> rows(tick).equals(served), 8000);

        TicketHome.sharesTo(tick, R.id.mkShareWechart, "com.tencent.mm.ui.tools.ShareImgUI"); // to a chat
    }

    private static MKSelectCity_airplane pick(DYQueryAirplane query) {
        query.findViewById(R.id.station1).performClick();
        Host.idleFor(100);
        return Host.startedFrom(query, MKSelectCity_airplane.class);
    }

    /**
     * Carries the picker's result back to the query by hand, the same way the city test does.
     */
    private static void returnTo(DYQueryAirplane query, MKSelectCity_airplane picker) {
        assertTrue(picker.isFinishing());
        shadowOf(query).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** Today's flights from 常州 to 北京 as the server has them, in the rows' words. */
    private static List<String> served() {
        List<String> flights = new ArrayList<>();
        // Asks the server for today's flights with the same query the screen sends.
        for (JsonElement e : TicketHome.served("/flight/query", Calendar.getInstance(), "city", "CZX",
                "endcity", "PEK,PKX").getAsJsonObject().getAsJsonArray("list")) {
            JsonObject f = e.getAsJsonObject();
            JsonArray cabins = f.getAsJsonArray("pricelist");
            JsonObject cabin = cabins.get(cabins.size() - 1).getAsJsonObject(); // the cheapest
            int discount = cabin.get("discount").getAsInt();
            // Builds each row in the screen's field order: time, start port, end port, airline
            // with flight number, price, discount with cabin.
            flights.add(String.join("|", f.get("departtime").getAsString(),
                    "常州 " + f.get("departterminal").getAsString(),
                    "北京 " + f.get("arrivalterminal").getAsString(), f.get("airline").getAsString()
                    + f.get("realflightno").getAsString(), cabin.get("price").getAsString(),
                    (discount == 100 ? "" : discount / 10.0 + "折 ") + cabin.get("cabinname").getAsString()));
        }
        return flights;
    }

    private static List<String> rows(DYQueryAirplaneTick tick) {
        return TicketHome.rows((ListView) tick.findViewById(R.id.mkTickListView), R.id.startTime, R.id.startStation,
                R.id.endStation, R.id.airplane, R.id.price, R.id.discount);
    }

    /** The rows' field (0 time, 4 price) in the given direction (1 rising, -1 falling). */
    private static void assertOrdered(List<String> rows, int field, int direction) {
        for (int i = 1; i < rows.size(); i++) {
            // Turning ":" into "." lets times compare as numbers: "07:58" is 7.58, below "08:00"
            // at 8.0, while prices parse as they are.
            double a = Double.parseDouble(rows.get(i - 1).split("\\|")[field].replace(":", "."));
            double b = Double.parseDouble(rows.get(i).split("\\|")[field].replace(":", "."));
            assertTrue(rows.toString(), (b - a) * direction >= 0);
        }
    }
}
