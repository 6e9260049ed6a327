/*
 * Builds the Index tab host and checks its three-page MKViewPager. The home page must fill its
 * week text, ticker and banner, and pull to refresh must fill the week text again. The tab images
 * must switch pages, and back from another page must return to page 0 without finishing. A second
 * test closes Index right after a refresh and expects no error to reach RxJava's global handler.
 * The page helper finds attached fragments by class in the support fragment manager.
 */
package cn.galretia.dybus.moon.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.fragment.HomeTopFragment;
import cn.galretia.dybus.fragment.MineTopFragment;
import cn.galretia.dybus.moon.common.web.MKMoreTopFragment;
import cn.galretia.dybus.moon.views.MKViewPager;

/** J34: the tab host Index with its three pages, and the holder page. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    /**
     * Returns the first attached fragment of the given type, in getFragments order; the
     * AssertionError names the missing class, so an absent page fails with a readable message.
     */
    private static <T extends Fragment> T page(Index index, Class<T> type) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not attached");
    }

    @Test
    public void homePageLoadsAndTabsSwitchPages() {
        Index index = Robolectric.buildActivity(Index.class, new Intent()).setup().get();
        MKViewPager pager = index.findViewById(R.id.index_pages);
        assertEquals(3, pager.getAdapter().getCount());

        HomeTopFragment home = page(index, HomeTopFragment.class);
        View root = home.getView();
        TextView week = root.findViewById(R.id.tv_week);
        ViewGroup ticker = root.findViewById(R.id.easyLayoutScroll);
        // Both the week text and the ticker must be filled within 10000 ms; the banner is only
        // checked after that wait.
        Host.idleUntil(() -> week.getText().length() > 0 && ticker.getChildCount() > 0, 10000);
        assertTrue(week.getText().toString().startsWith("星期"));
        ViewGroup banner = root.findViewById(R.id.banner_main);
        assertTrue(banner.getChildCount() > 0);

        // pull to refresh: the gesture shows the spinner and calls the listener; the answer stops it
        SwipeRefreshLayout refresh = root.findViewById(R.id.swipeRefreshLayout);
        // Clearing the week text first means the startsWith check below can pass only if the
        // refresh filled it again.
        week.setText("");
        // No gesture is played: the spinner is turned on and onRefresh is called directly, as a
        // pull would do, and the wait ends when the answer turns the spinner off.
        refresh.setRefreshing(true);
        home.onRefresh();
        Host.idleUntil(() -> !refresh.isRefreshing(), 10000);
        assertTrue(week.getText().toString().startsWith("星期"));

        // dfm_warning_img must select page 2 and dfm_energy_img page 1; each check pairs the pager
        // index with the fragment that must then be visible.
        index.findViewById(R.id.dfm_warning_img).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(index, MKMoreTopFragment.class).isVisible());
        index.findViewById(R.id.dfm_energy_img).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(index, MineTopFragment.class).isVisible());
        // With only three pages, the fourth tab's image is not shown.
        assertFalse(index.findViewById(R.id.dfm_me_img).isShown()); // no page for a fourth tab
        index.onBackPressed(); // from another page back goes home
        assertEquals(0, pager.getCurrentItem());
        assertFalse(index.isFinishing());

        MainHolderPage holder = Robolectric.buildActivity(MainHolderPage.class, new Intent()).setup().get();
        assertTrue(holder.findViewById(android.R.id.content) != null && !holder.isFinishing());
    }

    /**
     * Closed after a pull to refresh, before its weather answer came: the answer touches no view
     * (an error no one takes ends the app).
     */
    @Test
    public void closedBeforeTheWeatherAnswer() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // The controller is kept so the activity can be paused, stopped and destroyed in that
            // order straight after onRefresh, before the idle lets the answer arrive.
            ActivityController<Index> index = Robolectric.buildActivity(Index.class, new Intent()).setup();
            page(index.get(), HomeTopFragment.class).onRefresh();
            index.pause().stop().destroy();
            Host.idleFor(1000);
            assertEquals("[]", crashes.toString());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
