/*
 * Exercises the home page of MainActivity under Robolectric: the date and weather header, the
 * notice ticker, the banner, large font mode, the saved route history and the shortcut buttons.
 * Before each test, two flags are stored through MKSPManager, so every MainActivity built
 * afterwards reads them at start. home() builds the activity and waits for the ticker to fill, and
 * saveHistory writes the routes the history list reads. started() takes the intents a screen
 * started, one per call and in order, and opens each of them.
 */
package cn.galretia.dybus.moon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.AllBusWayActivity;
import cn.galretia.dybus.activity.AnnouncementActivity;
import cn.galretia.dybus.activity.MainActivity;
import cn.galretia.dybus.activity.RouteResultsActivity;
import cn.galretia.dybus.activity.SearchRouteActivity;
import cn.galretia.dybus.activity.SearchRoutePlanActivity;
import cn.galretia.dybus.activity.SearchStationActivity;
import cn.galretia.dybus.bean.HisBean;
import cn.galretia.dybus.moon.business.traffic.airplane.DYQueryAirplane;
import cn.galretia.dybus.moon.business.traffic.bus.DYQueryBus;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrain;
import cn.galretia.dybus.moon.common.web.MKWebPage;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import cn.galretia.dybus.utils.PreferencesUtils;

/** J05-J09: the home page (MKHomeTopFragment in MainActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MKHomeTopFragmentTest {

    @Before
    public void setUp() {
        Host.startServers();
        // Both flags are written before any MainActivity is built, because the tests build it only
        // after setUp.
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        MKSPManager.getInstance().putBoolean("IS_DISPLAY_PERMISSION_DIALOG", true);
    }

    /**
     * Builds MainActivity through setup(), then waits up to 10000 ms until the ticker holds more
     * than two children, so callers find it filled.
     */
    private static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> ((ViewGroup) activity.findViewById(R.id.easyLayoutScroll)).getChildCount() > 2, 10000);
        return activity;
    }

    /** A user's tap: the click, then the main looper runs (ButterKnife takes the next click then). */
    private static void tap(View view) {
        view.performClick();
        Host.idleFor(100);
    }

    /** The screen the given one started last, opened by the host; its class name. */
    private static String started(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call to started consumes
        // one launch, and j09 depends on that order.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Building the screen from the intent runs its own start-up. The next line fails if the
        // screen finished itself while starting.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        assertFalse(screen.isFinishing());
        return screen.getClass().getName();
    }

    /**
     * searchTime keeps the first 10 characters of time, so "2024-05-02 08:00:00" becomes
     * "2024-05-02", the text historyList expects. Start and end each hold a single point, and a
     * null from is stored as given.
     */
    private static HisBean route(String from, String to, String time) {
        HisBean bean = new HisBean();
        bean.setStartAddress(from);
        bean.setEndAddress(to);
        bean.setSearchTime(time.substring(0, 10));
        bean.setSearchTimeSecond(time);
        bean.setStart(new ArrayList<>(Arrays.asList(new LatLng(32.0, 119.57))));
        bean.setEnd(new ArrayList<>(Arrays.asList(new LatLng(32.01, 119.6))));
        return bean;
    }

    private static void saveHistory(HisBean... beans) {
        // Writes the list as Gson JSON under the key search_routes_history, in the preferences
        // file of the same name. commit() writes synchronously, so the routes are saved before
        // home() builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("search_routes_history", Context.MODE_PRIVATE)
                .edit().putString("search_routes_history", new Gson().toJson(Arrays.asList(beans))).commit();
    }

    @Test
    public void j05_weatherBannerAndTicker() {
        MainActivity activity = home();
        // The date, week, lunar date and temperature change from day to day, so only fixed markers
        // in their text are checked.
        assertTrue(((TextView) activity.findViewById(R.id.tv_date)).getText().toString().contains("年"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_week)).getText().toString().startsWith("星期"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_old_date_large)).getText().toString().startsWith("农历"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString().contains("℃"));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_weather1)).getDrawable());
        ViewGroup ticker = activity.findViewById(R.id.easyLayoutScroll);
        assertEquals("3 notices and 2 fixed pages", 5, ticker.getChildCount());
        assertNotNull(Host.findText(ticker.getChildAt(0), "5路公交临时绕行"));
        RecyclerView banner = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.mkBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getItemCount());
        // Waits until the first banner cell has a drawable, that is, until at least one image has
        // loaded.
        Host.idleUntil(() -> banner.getChildCount() > 0
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null, 10000);

        // back from another tab, the new view has its banner too
        tap(activity.findViewById(R.id.home_mine));
        tap(activity.findViewById(R.id.home_homepage));
        RecyclerView again = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.mkBanner)).getChildAt(0);
        // The banner is looked up again instead of reusing banner, and the test waits until the
        // new adapter holds the same 3 items.
        Host.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3, 10000);
    }

    @Test
    public void j06_tickerOpensNoticeAndFixedPages() {
        MainActivity activity = home();
        ViewGroup ticker = activity.findViewById(R.id.easyLayoutScroll);
        // The second ticker child must carry noticeId 2. getIntExtra defaults to 0, so a missing
        // extra fails the assert.
        ticker.getChildAt(1).performClick();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, notice.getIntExtra("noticeId", 0));
        // The announcement page loads its content after setup, so the test waits for the text
        // before checking its start, title and time.
        AnnouncementActivity page = Robolectric.buildActivity(AnnouncementActivity.class, notice).setup().get();
        TextView content = page.findViewById(R.id.tv_ann_content);
        Host.idleUntil(() -> content.getText().length() > 0, 10000);
        assertTrue(content.getText().toString().startsWith("202路旅游专线自北站广场"));
        assertEquals("202路旅游专线开通啦", ((TextView) page.findViewById(R.id.tv_ann_title)).getText().toString());
        assertEquals("2024-04-01 08:30:00", ((TextView) page.findViewById(R.id.tv_ann_time)).getText().toString());

        // Child 4 is the last of the five, and it opens MKWebPage with its title and the URL the
        // WebView loads.
        ticker.getChildAt(4).performClick();
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        MKWebPage web = Robolectric.buildActivity(MKWebPage.class, h5).setup().get();
        assertEquals("城乡客运公交化运营规范", ((TextView) web.findViewById(R.id.mkWebTitle)).getText().toString());
        assertEquals("http://transit.example:8008/guifan/index-2.html",
                shadowOf((WebView) web.findViewById(R.id.mkWebView)).getLastLoadedUrl());
    }

    /** Text sizes of the date, the first ticker item and the first history row, once the ticker is filled. */
    private static float[] homeSizes(Activity activity) {
        ViewGroup ticker = activity.findViewById(R.id.easyLayoutScroll);
        // Waits again because after a tab switch or a new start the ticker may be filling once
        // more.
        Host.idleUntil(() -> ticker.getChildCount() > 2, 10000);
        ListView history = activity.findViewById(R.id.lv_search_histories);
        return new float[] {((TextView) activity.findViewById(R.id.tv_date)).getTextSize(),
                ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_title)).getTextSize(),
                ((TextView) history.getChildAt(0).findViewById(R.id.tv_start_pos)).getTextSize()};
    }

    private static void assertSizes(float[] expected, float ratio, float[] actual) {
        for (int i = 0; i < expected.length; i++) {
            // The tolerance is 0.5 px. For example, a normal size of 14 px times 1.8 gives 25.2,
            // and any size from 24.7 to 25.7 passes.
            assertEquals("date, ticker, history row: " + i, expected[i] * ratio, actual[i], 0.5f);
        }
    }

    @Test
    public void j07_largeFontModeOnAndBack() {
        // Saves one route so the history list has the row that homeSizes measures.
        saveHistory(route("丹阳站", "人民广场", "2024-05-01 10:00:00"));
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView tab = activity.findViewById(R.id.home_tv_homepage);
        float[] normal = homeSizes(activity);
        float tabSize = tab.getTextSize();
        // Large mode stores "1" under font_mode_key and shows normal_mode_ll, the control that
        // switches back.
        tap(activity.findViewById(R.id.large_font_mode));
        assertEquals("1", PreferencesUtils.getString(activity, "font_mode_key"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_mode_ll).getVisibility());
        assertSizes(normal, 1.8f, homeSizes(activity));
        assertEquals(tabSize * 1.8f, tab.getTextSize(), 0.5f);

        // kept over a tab switch and a return to the page, and remembered: a new start comes up large
        tap(activity.findViewById(R.id.home_more));
        tap(activity.findViewById(R.id.home_homepage));
        assertSizes(normal, 1.8f, homeSizes(activity));
        // A pause and resume of the same activity must keep the large sizes; 500 ms lets any
        // redraw finish first.
        controller.pause().resume();
        Host.idleFor(500);
        assertSizes(normal, 1.8f, homeSizes(activity));
        // A fresh MainActivity must come up large from the stored mode alone.
        MainActivity again = home();
        assertEquals(View.VISIBLE, again.findViewById(R.id.normal_mode_ll).getVisibility());
        assertSizes(normal, 1.8f, homeSizes(again));

        tap(again.findViewById(R.id.normal_mode_ll));
        // The preference is read through the first activity, and it sees the value the second one
        // wrote.
        assertEquals("0", PreferencesUtils.getString(activity, "font_mode_key"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.large_font_mode).getVisibility());
        // A ratio of 1 means every measured size is back to its normal value.
        assertSizes(normal, 1f, homeSizes(again));
        assertEquals(tabSize, ((TextView) again.findViewById(R.id.home_tv_homepage)).getTextSize(), 0.5f);
    }

    @Test
    public void j08_historyRowOpensRouteResultsAndBinEmptiesList() {
        saveHistory(route("丹阳站", "人民广场", "2024-05-01 10:00:00"));
        MainActivity activity = home();
        ListView list = activity.findViewById(R.id.lv_search_histories);
        // One saved route gives exactly one adapter row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("丹阳站-人民广场", ((TextView) row.findViewById(R.id.tv_start_pos)).getText().toString());
        // The click goes to rl_history inside the row, not to the list's item click.
        row.findViewById(R.id.rl_history).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteResultsActivity.class.getName(), results.getComponent().getClassName());
        RouteResultsActivity page = Robolectric.buildActivity(RouteResultsActivity.class, results).setup().get();
        assertEquals("丹阳站-人民广场", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        tap(activity.findViewById(R.id.iv_delete_btn));
        // The delete button empties the adapter of the same list, so the count drops to 0.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The list read from search_routes_history: newest first, "我的位置" for no start. */
    @Test
    public void historyList() {
        HisBean fromHere = route(null, "汽车客运站", "2024-05-02 08:00:00");
        // The routes are saved as 05-01, 05-02, 04-30, but the list shows 05-02, 05-01, 04-30: the
        // rows are sorted by time, not kept in saved order. The null start of fromHere reads
        // "我的位置".
        saveHistory(route("丹阳站", "人民广场", "2024-05-01 10:00:00"), fromHere,
                route("北站广场", "金鹰天地", "2024-04-30 18:30:00"));
        MainActivity activity = home();
        ListView list = activity.findViewById(R.id.lv_search_histories);
        String[] expected = {"我的位置-汽车客运站", "丹阳站-人民广场", "北站广场-金鹰天地"};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_start_pos)).getText().toString());
        }
        // Shows the date cut from the time by route, for the newest row.
        assertEquals("2024-05-02", ((TextView) list.getChildAt(0).findViewById(R.id.tv_search_time)).getText().toString());
    }

    @Test
    public void j09_shortcutsOpenTheirScreens() throws Exception {
        MainActivity activity = home();
        // Each tap is followed by started, which consumes that tap's intent before the next tap.
        tap(activity.findViewById(R.id.rl_busway));
        assertEquals(AllBusWayActivity.class.getName(), started(activity));
        tap(activity.findViewById(R.id.rl_map));
        // peek leaves the intent queued so started can still open it. comefrom must be 1, because
        // the default 0 would fail.
        assertEquals(1, shadowOf(activity).peekNextStartedActivity().getIntExtra("comefrom", 0));
        assertEquals(SearchRouteActivity.class.getName(), started(activity));
        tap(activity.findViewById(R.id.rl_waywant));
        assertEquals(SearchRoutePlanActivity.class.getName(), started(activity));
        tap(activity.findViewById(R.id.search_input));
        assertEquals(SearchStationActivity.class.getName(), started(activity));
        // The two arrays are parallel: tabs[i] must open screens[i].
        int[] tabs = {R.id.mkTypeTrain, R.id.mkTypeAir, R.id.mkTypeBus};
        Class<?>[] screens = {DYQueryTrain.class, DYQueryAirplane.class, DYQueryBus.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(activity.findViewById(tabs[i]));
            Host.idleFor(300); // after the tab's animation
            assertEquals(screens[i].getName(), started(activity));
        }
    }
}
