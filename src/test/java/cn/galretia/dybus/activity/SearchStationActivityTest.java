/*
 * Robolectric tests for the station search screen that the home search box opens. Each test opens
 * the screen with openSearch, then types a keyword and taps the search button through search.
 * Results come back asynchronously, so the tests wait with Host.idleUntil until a result section's
 * header is visible, and only then read the rows with names. row returns a row view to tap, and
 * the intent that the tap started is checked for its target screen and its extras.
 * Host.startServers runs before each test, and the main looper is drained after each one.
 */
package cn.galretia.dybus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;

@RunWith(RobolectricTestRunner.class)
public class SearchStationActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    /** J14: the home search box finds stations, places and lines; each opens its screen. */
    @Test
    public void searchFindsLinesStationsAndPlaces() {
        SearchStationActivity search = openSearch();
        search(search, "火车站");
        // Waits until both the place header and the station header are visible, up to 5000 ms,
        // before reading any row. The bus header must stay GONE because this keyword matches no
        // line.
        Host.idleUntil(() -> shown(search, R.id.header_poi) && shown(search, R.id.header_station), 5000);
        assertEquals(View.GONE, search.findViewById(R.id.header_bus).getVisibility());
        assertEquals(Arrays.asList("火车站"), names(search, R.id.mlv_station_list));
        assertEquals(Arrays.asList("丹阳站"), names(search, R.id.mlv_poi_list));

        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // later call after the place tap sees only the place row's intent.
        row(search, R.id.mlv_station_list, 0).performClick();
        Intent station = shadowOf(search).getNextStartedActivity();
        assertEquals(StationCardActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(1, station.getIntExtra("stationId", 0));
        assertEquals("火车站", station.getStringExtra("stationName"));
        assertEquals(1, station.getIntExtra("upDown", 0));
        row(search, R.id.mlv_poi_list, 0).performClick();
        Intent place = shadowOf(search).getNextStartedActivity();
        assertEquals(RouteResultsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("丹阳站", place.getStringExtra("endAddress"));
        // The end extra is a serializable list, and for one chosen place it must hold exactly one
        // entry.
        assertEquals(1, ((ArrayList<?>) place.getSerializableExtra("end")).size());
        Host.idleFor(100);
        assertEquals(Arrays.asList(), names(search, R.id.mlv_poi_list)); // the place list is emptied

        // a new search: the old results leave the lists at once, before the answer comes
        ((TextView) search.findViewById(R.id.search_input)).setText("101");
        search.findViewById(R.id.btn_search).performClick();
        // getCount is read straight after the click, with no idling, so the click itself must have
        // cleared the station list.
        assertEquals(0, ((ListView) search.findViewById(R.id.mlv_station_list)).getCount());
        Host.idleFor(100);
        // A line number as keyword brings back a line result, so the test waits on the bus header
        // this time.
        Host.idleUntil(() -> shown(search, R.id.header_bus), 5000);
        assertEquals(Arrays.asList("101路"), names(search, R.id.mlv_bus_list));
        row(search, R.id.mlv_bus_list, 0).performClick();
        Intent line = shadowOf(search).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), line.getComponent().getClassName());
        // The intent carries the line id 101 and the name 101, without the 路 that the list row
        // shows.
        assertEquals(101, line.getIntExtra("busLineId", 0));
        assertEquals("101", line.getStringExtra("busLineName"));
    }

    /**
     * Places are kept only when their name or address holds 丹阳 (练湖公园 by its address; the
     * stand-in's bus stop 练湖 is dropped); an empty keyword sends no search, so the results stay.
     */
    @Test
    public void placeFilterAndEmptyKeyword() {
        SearchStationActivity search = openSearch();
        search(search, "练湖");
        Host.idleUntil(() -> shown(search, R.id.header_poi), 5000);
        List<String> places = names(search, R.id.mlv_poi_list);
        // The whole list goes into the assertion message, so a failure shows which places came
        // back.
        assertTrue(places.toString(), places.contains("练湖公园") && !places.contains("练湖"));
        assertEquals(Arrays.asList("练湖公园"), names(search, R.id.mlv_station_list));

        // An empty keyword is searched after a successful one, to check what happens to the
        // earlier results.
        search(search, "");
        // Idling 500 ms gives any reply time to arrive. An unchanged station list afterwards shows
        // that the earlier results were kept.
        Host.idleFor(500);
        assertEquals(Arrays.asList("练湖公园"), names(search, R.id.mlv_station_list));
    }

    /**
     * Builds the home screen with BusScreens.home, taps its search box and returns the
     * SearchStationActivity that the tap started. Each test therefore begins from the same path a
     * user takes.
     */
    private static SearchStationActivity openSearch() {
        MainActivity main = BusScreens.home();
        main.findViewById(R.id.search_input).performClick();
        return Host.startedFrom(main, SearchStationActivity.class);
    }

    /**
     * Sets the keyword and taps search, then gives the main looper only 100 ms. Callers wait on
     * the result headers themselves.
     */
    private static void search(SearchStationActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.search_input)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        Host.idleFor(100); // ButterKnife takes the next click after the main looper ran
    }

    /**
     * A section counts as shown only when it is VISIBLE, so INVISIBLE and GONE both read as
     * hidden.
     */
    private static boolean shown(SearchStationActivity search, int id) {
        return search.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View row(SearchStationActivity search, int list, int i) {
        // getChildAt indexes only the rows laid out on screen and returns null for an index past
        // them.
        return ((ListView) search.findViewById(list)).getChildAt(i);
    }

    /** The names a result list shows (a place without address shows its name centred). */
    private static List<String> names(SearchStationActivity search, int list) {
        List<String> names = new ArrayList<>();
        ListView view = search.findViewById(list);
        // Only laid-out children are read, so rows scrolled off screen are left out. A list with
        // no rows gives an empty list.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            TextView name = row.findViewById(R.id.location_name);
            TextView centred = row.findViewById(R.id.location_center_name);
            // The centred view is used when it exists and is visible, otherwise the regular name
            // view. The null check covers row layouts without a centred view.
            names.add((centred != null && centred.getVisibility() == View.VISIBLE ? centred : name).getText().toString());
        }
        return names;
    }
}
