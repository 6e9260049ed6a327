/*
 * Robolectric tests for trip planning from the home page. They cover the place search reached
 * through rl_map, the two-ended planner reached through rl_waywant, the route results and the
 * route detail pages. pick types into SearchRouteActivity and taps the named suggestion. choose
 * runs such a search for one planner field and hands its result back through onActivityResult.
 * resultsFromHome chains home, search and results. The user's location is passed through system
 * properties, and locationPermission grants or refuses location by editing the package info the
 * package manager reports. The route history is stored as Gson JSON in the search_routes_history
 * preferences. setUp stores 1 under CERTIFICATION_DIALOG before any activity starts. tearDown
 * clears the location properties and drains the main looper.
 */
package cn.galretia.dybus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.bean.HisBean;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;

/** Trip planning from the home page (J15-J18) against the map stand-in's places and lines. */
@RunWith(RobolectricTestRunner.class)
public class TripPlanningTest {
    /**
     * Used both as the preferences file name and as the key of the stored history JSON; see prefs
     * and the history tests.
     */
    private static final String HISTORY = "search_routes_history";
    /** Where the location stand-in puts the user: by the 八佰伴 stop of 1路 and 5路. */
    private static final LatLng HERE = new LatLng(32.0005, 119.5790);

    @Before
    public void setUp() {
        Host.startServers();
        // Coordinates are passed as strings in system properties, and tearDown clears both.
        System.setProperty("stub.location.lat", String.valueOf(HERE.latitude));
        System.setProperty("stub.location.lng", String.valueOf(HERE.longitude));
        // Stored before any activity is built, so MainActivity finds it already set at setup.
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    @Test
    public void j15_tripFromHereToASuggestedPlace() {
        // Granted before anything starts, so the results screen searches without asking for
        // location first.
        locationPermission(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_map));
        SearchRouteActivity search = Host.startedFrom(main, SearchRouteActivity.class);
        assertEquals("您要去哪儿", ((TextView) search.findViewById(R.id.search_input)).getHint().toString());
        pick(search, "丹阳站", "丹阳站");

        RouteResultsActivity results = Host.startedFrom(search, RouteResultsActivity.class);
        // No start extra is sent, so the trip starts from the user's location. The title then
        // begins with 我的位置, and the first plan starts at HERE.
        assertFalse(results.getIntent().hasExtra("start"));
        ListView list = results.findViewById(R.id.lv_result);
        // The adapter is set only once plans arrive, so its presence marks the search as done.
        Host.idleUntil(() -> list.getAdapter() != null, 3000);
        assertEquals("我的位置-丹阳站", text(results, R.id.tv_title));
        TransitRouteLine plan = (TransitRouteLine) list.getAdapter().getItem(0);
        // assertAt accepts a difference of up to 1e-9 degrees on each axis.
        assertAt(HERE, plan.getStarting().getLocation());
        assertAt(new LatLng(32.0128, 119.5868), plan.getTerminal().getLocation());
    }

    /**
     * The suggestions follow the typed text: a suggestion with no district is skipped, and the list
     * drops the old ones as soon as the text changes, before the new ones come.
     */
    @Test
    public void j15_suggestionsFollowTheTypedText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_map));
        SearchRouteActivity search = Host.startedFrom(main, SearchRouteActivity.class);
        TextView input = search.findViewById(R.id.search_input);
        ListView list = search.findViewById(R.id.lv_search_histories);
        input.setText("万善公园"); // 万善公园, 万善公园站 and 万善公园东门, which has no district
        // Two rows are expected, not three, because the suggestion without a district is skipped.
        // 万善公园站 comes second.
        Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2, 3000);
        assertEquals("万善公园站", text(list.getChildAt(1), R.id.tv_search_name));

        input.setText("万善公园站");
        // Read with no idling: the old suggestions must already be gone when the text changes.
        assertEquals(0, list.getCount());
        // The longer text matches only 万善公园站, so exactly one row must come back.
        Host.idleUntil(() -> list.getChildCount() == 1, 3000);
        assertEquals("万善公园站", text(list.getChildAt(0), R.id.tv_search_name));
    }

    @Test
    public void j16_planPicksBothEndsSwapsSavesAndSearches() {
        locationPermission(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_waywant));
        // The planner is built through a controller that the test keeps, so it can pause and
        // resume the planner later.
        ActivityController<SearchRoutePlanActivity> planner = Robolectric.buildActivity(
                SearchRoutePlanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SearchRoutePlanActivity plan = planner.get();
        // Each choose call runs a full place search for one field and checks that the field then
        // shows the chosen place.
        choose(plan, R.id.tv_start_address, "练湖", "练湖公园");
        choose(plan, R.id.tv_end_address, "丹阳站", "丹阳站");
        assertEquals("练湖公园", text(plan, R.id.tv_start_address));

        // The exchange icon swaps the texts of the start and end fields.
        click(plan.findViewById(R.id.iv_exchange));
        assertEquals("丹阳站", text(plan, R.id.tv_start_address));
        assertEquals("练湖公园", text(plan, R.id.tv_end_address));
        click(plan.findViewById(R.id.iv_search_route));

        RouteResultsActivity results = Host.startedFrom(plan, RouteResultsActivity.class);
        assertEquals("丹阳站-练湖公园", text(results, R.id.tv_title));
        ListView list = results.findViewById(R.id.lv_result);
        Host.idleUntil(() -> list.getAdapter() != null, 3000);
        TransitRouteLine route = (TransitRouteLine) list.getAdapter().getItem(0);
        assertAt(new LatLng(32.0128, 119.5868), route.getStarting().getLocation());
        // The terminal is at 练湖公园's coordinates, which shows that the swapped order reached the
        // search.
        assertAt(new LatLng(32.0176, 119.5462), route.getTerminal().getLocation());

        // Pausing and resuming makes the planner read its history again, which now holds the pair
        // just searched.
        planner.pause().resume();
        ListView history = plan.findViewById(R.id.lv_search_histories);
        assertEquals(1, history.getAdapter().getCount());
        // getView is called straight on the adapter, so the row is checked without the list laying
        // it out.
        assertEquals("丹阳站-练湖公园", text(history.getAdapter().getView(0, null, history), R.id.tv_start_pos));
    }

    /** A pair is saved unless that same pair is saved: here its start and its end each stand in other rows. */
    @Test
    public void j16_newPairOfKnownEndsSavedOnce() {
        // Each saved pair shares one end with the new pair 丹阳站-练湖公园, but neither of them equals
        // it.
        List<HisBean> saved = new ArrayList<>();
        for (String[] pair : new String[][] {{"丹阳站", "人民广场"}, {"北站广场", "练湖公园"}}) {
            HisBean bean = new HisBean();
            bean.setStartAddress(pair[0]);
            bean.setEndAddress(pair[1]);
            bean.setSearchTime("2024-03-01");
            bean.setSearchTimeSecond("2024-03-01 08:00:00");
            saved.add(bean);
        }
        // commit writes at once, so MainActivity finds this history when it is built right after.
        prefs().edit().putString(HISTORY, new Gson().toJson(saved)).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_waywant));
        SearchRoutePlanActivity plan = Host.startedFrom(main, SearchRoutePlanActivity.class);
        choose(plan, R.id.tv_start_address, "丹阳站", "丹阳站");
        choose(plan, R.id.tv_end_address, "练湖", "练湖公园");
        // The same pair is searched twice. After each search the history holds three entries with
        // the new pair last, so the second search adds no duplicate.
        for (int search = 0; search < 2; search++) {
            click(plan.findViewById(R.id.iv_search_route));
            Host.startedFrom(plan, RouteResultsActivity.class);
            HisBean[] history = new Gson().fromJson(prefs().getString(HISTORY, ""), HisBean[].class);
            assertEquals(3, history.length);
            assertEquals("丹阳站-练湖公园", history[2].getStartAddress() + "-" + history[2].getEndAddress());
        }
    }

    @Test
    public void j16_historyNewestFirstAndTenKept() {
        List<HisBean> saved = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // i * 7 % 11 visits each minute from 0 to 10 exactly once, in the order 0, 7, 3, 10,
            // 6, 2, 9, 5, 1, 8, 4.
            int minute = i * 7 % 11; // stored out of order
            HisBean bean = new HisBean();
            bean.setStartAddress("起点" + minute);
            bean.setEndAddress("终点" + minute);
            bean.setSearchTime("2024-03-01");
            bean.setSearchTimeSecond(String.format("2024-03-01 08:%02d:00", minute));
            saved.add(bean);
        }
        prefs().edit().putString(HISTORY, new Gson().toJson(saved)).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_waywant));
        SearchRoutePlanActivity plan = Host.startedFrom(main, SearchRoutePlanActivity.class);
        ListView history = plan.findViewById(R.id.lv_search_histories);
        // Eleven searches are saved, but only ten are listed.
        assertEquals(10, history.getAdapter().getCount());
        for (int k = 0; k < 10; k++) {
            // The list is newest first by searchTimeSecond: minute 10 at the top down to minute 1.
            // Minute 0, the oldest, is dropped.
            assertEquals("终点" + (10 - k), ((HisBean) history.getAdapter().getItem(k)).getEndAddress());
        }
        // The stored history is cut to ten entries as well, not just the list shown.
        assertEquals(10, new Gson().fromJson(prefs().getString(HISTORY, ""), HisBean[].class).length);
    }

    @Test
    public void j17_asksForLocationListsPlansAndOpensOne() {
        // Location is refused first, so the results screen asks for it before it searches.
        locationPermission(false);
        RouteResultsActivity results = resultsFromHome("丹阳站", "丹阳站");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("路线规划需要位置权限，请问是否允许获取该权限？", shadowOf(ask).getMessage().toString());
        // The positive button of the asking dialog leads to a runtime permission request with code
        // 300 for fine location.
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest request = shadowOf(results).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The permission is granted, and the grant result is then handed to the activity by hand,
        // because Robolectric does not answer a permission request on its own.
        locationPermission(true);
        results.onRequestPermissionsResult(300, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = results.findViewById(R.id.lv_result);
        // Three plans come back. The adapter being set and three rows laid out together mark the
        // load as done.
        Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 3000);
        // After the request, the app records that it has asked for location.
        assertTrue(MKSPManager.getInstance().isRequestLocationPermission());
        View first = list.getChildAt(0);
        assertEquals("1路", text(first, R.id.tv_bus1));
        assertEquals("7分钟，步行216米，全程1.6公里", text(first, R.id.tv_route_info));
        assertEquals("12路", text(list.getChildAt(1), R.id.tv_bus1));
        assertEquals(View.GONE, results.findViewById(R.id.tv_empty_msg).getVisibility());

        list.getChildAt(1).findViewById(R.id.rl_route_plan).performClick();
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's index goes in selectedPlan, next to the full list of three plans.
        assertEquals(1, detail.getIntExtra("selectedPlan", -1));
        assertEquals(3, ((List<?>) detail.getSerializableExtra("routesList")).size());
    }

    /** A trip between two given places needs no location: with it refused, the plans still come. */
    @Test
    public void j17_givenStartSearchesWithLocationRefused() {
        locationPermission(false);
        // Marks location as already asked, so the results screen shows the 权限未开启 dialog instead of
        // asking again.
        MKSPManager.getInstance().putBoolean("is_request_location_permission", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_waywant));
        SearchRoutePlanActivity plan = Host.startedFrom(main, SearchRoutePlanActivity.class);
        choose(plan, R.id.tv_start_address, "练湖", "练湖公园");
        choose(plan, R.id.tv_end_address, "丹阳站", "丹阳站");
        click(plan.findViewById(R.id.iv_search_route));

        RouteResultsActivity results = Host.startedFrom(plan, RouteResultsActivity.class);
        assertEquals("权限未开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ListView list = results.findViewById(R.id.lv_result);
        Host.idleUntil(() -> list.getAdapter() != null, 3000);
        TransitRouteLine route = (TransitRouteLine) list.getAdapter().getItem(0);
        // The plan starts at 练湖公园's coordinates and not at HERE, so the given start was used even
        // though location was refused.
        assertAt(new LatLng(32.0176, 119.5462), route.getStarting().getLocation());
    }

    @Test
    public void j17_refusedLocationThenSettings() {
        locationPermission(false);
        RouteResultsActivity results = resultsFromHome("丹阳站", "丹阳站");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        results.onRequestPermissionsResult(300, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Host.idleFor(300);
        // After a denial, a toast is shown and no adapter is set, so no search ran.
        assertEquals("没有权限,请手动开启定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) results.findViewById(R.id.lv_result)).getAdapter());

        // A second visit, after the first request was refused, shows the 权限未开启 dialog. Its
        // positive button opens the app's details page in Settings.
        RouteResultsActivity again = resultsFromHome("丹阳站", "丹阳站");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限未开启", shadowOf(refused).getTitle().toString());
        click(refused.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void j17_noPlanShowsTheEmptyMessage() {
        locationPermission(true);
        RouteResultsActivity results = resultsFromHome("八佰伴", "丹阳八佰伴"); // a few steps away
        View empty = results.findViewById(R.id.tv_empty_msg);
        // When no plan comes back, the empty message is shown and the list gets no adapter.
        Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 3000);
        assertNull(((ListView) results.findViewById(R.id.lv_result)).getAdapter());
    }

    @Test
    public void j18_detailPagesStepsToggleAndMap() {
        locationPermission(true);
        RouteResultsActivity results = resultsFromHome("丹阳站", "丹阳站");
        ListView list = results.findViewById(R.id.lv_result);
        Host.idleUntil(() -> list.getChildCount() == 3, 3000);
        // Opening the second plan makes the detail pager start on page 1 of 3, with the middle dot
        // selected.
        list.getChildAt(1).findViewById(R.id.rl_route_plan).performClick();
        RouteDetailActivity detail = Host.startedFrom(results, RouteDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        ListView steps = detail.findViewById(R.id.lv_route_step);
        MapView map = detail.findViewById(R.id.mapview);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.ll_points)).getChildCount());
        assertDot(detail, 1);
        showsPlan(steps, map, "12路");

        View page = pageOf(pager, "12路");
        // The step list stays hidden until the page's swipe_up is tapped. The arrow then turns to
        // down_arrow, and a second tap hides the list again.
        assertEquals(View.GONE, steps.getVisibility());
        page.findViewById(R.id.swipe_up).performClick();
        assertEquals(View.VISIBLE, steps.getVisibility());
        assertEquals(R.drawable.down_arrow, shadowOf(((ImageView) page.findViewById(R.id.swipe_up))
                .getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.swipe_up).performClick();
        assertEquals(View.GONE, steps.getVisibility());

        // Moving the pager to page 0 moves the selected dot, and the step list and the map switch
        // to the 1路 plan.
        pager.setCurrentItem(0);
        assertDot(detail, 0);
        showsPlan(steps, map, "1路");
    }

    /** The step list and the map show the plan whose bus is the given line. */
    private static void showsPlan(ListView steps, MapView map, String line) {
        // Rows through the list's own adapter (the header row comes first): walk, bus, walk.
        assertEquals(4, steps.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for each position, so rows are read
        // without any layout pass.
        View walk = steps.getAdapter().getView(1, null, steps);
        assertEquals("起点(我的位置)", text(walk, R.id.tv_start_address));
        View bus = steps.getAdapter().getView(2, null, steps);
        assertEquals(line, text(bus, R.id.tv_bus_name));
        // The adapter item at position 2 is the ride step. Its entrance and its pass-station count
        // give the expected texts, so 5 stations passed would read 5站.
        TransitRouteLine.TransitStep ride = (TransitRouteLine.TransitStep) steps.getAdapter().getItem(2);
        assertEquals(ride.getEntrance().getTitle(), text(bus, R.id.tv_station_up));
        assertEquals(ride.getVehicleInfo().getPassStationNum() + "站", text(bus, R.id.tv_station_amout));
        assertEquals("终点(丹阳站)", text(steps.getAdapter().getView(3, null, steps), R.id.tv_end_address));
        // Three lines (walk, ride, walk), the stop boarded, the start and the end.
        List<Overlay> overlays = map.getMap().getOverlays();
        // Six overlays are expected in all.
        assertEquals(6, overlays.size());
        boolean boarding = false;
        for (Overlay overlay : overlays) {
            // Every overlay is scanned for a marker at the ride's entrance; same allows 1e-9
            // degrees of difference.
            boarding |= overlay instanceof Marker && same(ride.getEntrance().getLocation(), ((Marker) overlay).getPosition());
        }
        assertTrue("marker where " + line + " is boarded", boarding);
    }

    /**
     * Each dot's background must come from shape_point_select at the selected index and from
     * shape_point_unselected everywhere else.
     */
    private static void assertDot(RouteDetailActivity detail, int selected) {
        ViewGroup dots = detail.findViewById(R.id.ll_points);
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == selected ? R.drawable.shape_point_select : R.drawable.shape_point_unselected,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Searches the pager's laid-out children by the bus name they show, rather than by index, and
     * fails the test if no page shows the line.
     */
    private static View pageOf(ViewPager pager, String line) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (line.equals(text(pager.getChildAt(i), R.id.tv_bus1))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + line);
    }

    /** Home rl_map -> a picked place -> the route results from here. */
    private static RouteResultsActivity resultsFromHome(String keyword, String place) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_map));
        SearchRouteActivity search = Host.startedFrom(main, SearchRouteActivity.class);
        pick(search, keyword, place);
        return Host.startedFrom(search, RouteResultsActivity.class);
    }

    /** Taps an address field of the planner, picks the place there and hands the pick back. */
    private static void choose(SearchRoutePlanActivity plan, int field, String keyword, String place) {
        click(plan.findViewById(field));
        // Tapping the field starts SearchRouteActivity for a result. The matching plain entry is
        // taken off as well, so later getNextStartedActivity calls see only what follows.
        ShadowActivity.IntentForResult asked = shadowOf(plan).getNextStartedActivityForResult();
        shadowOf(plan).getNextStartedActivity();
        // The search screen is built from the intent that was asked for, so it runs with whatever
        // extras the planner sent.
        SearchRouteActivity search = Robolectric.buildActivity(SearchRouteActivity.class, asked.intent).setup().get();
        pick(search, keyword, place);
        // Picking a place must finish the search screen after it has set its result.
        assertTrue(search.isFinishing());
        // The result code and intent are handed back by hand, because the two activities were
        // built separately and Robolectric does not deliver the result between them.
        plan.onActivityResult(asked.requestCode, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(place, text(plan, field));
    }

    /** Types the keyword into the place search and taps the suggestion with the given name. */
    private static void pick(SearchRouteActivity search, String keyword, String place) {
        ((TextView) search.findViewById(R.id.search_input)).setText(keyword);
        ListView list = search.findViewById(R.id.lv_search_histories);
        // Waits for at least one suggestion row. The tap goes to ll_search inside the row, not to
        // the row itself.
        Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (place.equals(text(list.getChildAt(i), R.id.tv_search_name))) {
                list.getChildAt(i).findViewById(R.id.ll_search).performClick();
                return;
            }
        }
        // Reached only when no laid-out row shows the wanted name.
        fail("no suggestion " + place);
    }

    /** A click, then the main looper runs: dialog buttons answer through it, and ButterKnife takes
     *  the next click only once it ran. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Grants or refuses location. The app asks the package manager, which under Robolectric counts
     * every permission the manifest lists as granted to the app, so a refusal takes the location
     * permissions out of the app's requested list.
     */
    private static void locationPermission(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        // Removing the location permissions first and adding them back only on a grant keeps each
        // of them listed at most once.
        requested.removeAll(Arrays.asList(location));
        if (granted) {
            requested.addAll(Arrays.asList(location));
            shadowOf(app).grantPermissions(location);
        } else {
            shadowOf(app).denyPermissions(location);
        }
        info.requestedPermissions = requested.toArray(new String[0]);
        // The flags are cleared so that no flags array of the old length stays beside the edited
        // permission list.
        info.requestedPermissionsFlags = null;
    }

    private static SharedPreferences prefs() {
        // The history sits in its own preferences file, named after its key.
        return RuntimeEnvironment.getApplication().getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean same(LatLng a, LatLng b) {
        // Two coordinates count as equal when both latitude and longitude differ by less than
        // 1e-9, which absorbs floating-point rounding.
        return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        assertTrue(expected + " / " + actual, same(expected, actual));
    }
}
