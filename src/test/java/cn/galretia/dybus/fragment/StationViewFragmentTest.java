package cn.galretia.dybus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.StationCardActivity;
import cn.galretia.dybus.activity.StationDetailActivity;
import cn.galretia.dybus.moon.business.MainHolderPage;

/** J38: the list-mode station board and the help fragment, each attached to a host activity. */
@RunWith(RobolectricTestRunner.class)
public class StationViewFragmentTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void stationBoardListsTheLineAndOpensAStation() {
        Intent line = new Intent().putExtra("busLineId", 1).putExtra("busLineName", "1").putExtra("busLineType", "0");
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, line).setup().get();
        StationViewFragment board = new StationViewFragment();
        detail.getSupportFragmentManager().beginTransaction().add(R.id.station_detail_container, board).commitNow();
        ListView list = board.getView().findViewById(R.id.lv_station_horizon);
        // More than one row is required because the test reads the row at position 1; the wait is
        // allowed 10000 ms.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);

        ListAdapter rows = list.getAdapter();
        // The row is built straight from the adapter with no recycled view, rather than taken from
        // the ListView's children.
        View second = rows.getView(1, null, list);
        String name = ((TextView) second.findViewById(R.id.tv_station_name)).getText().toString();
        assertTrue(name, name.startsWith("2 "));
        // Emptying the queue of started activities first means the next read returns only what the
        // row's click started.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // drop what the screen started before
        }
        second.performClick();
        Intent card = shadowOf(detail).getNextStartedActivity();
        assertEquals(StationCardActivity.class.getName(), card.getComponent().getClassName());
        // The row shows "2 " before the station name, so dropping the first two characters gives
        // the name the extra must carry.
        assertEquals(name.substring(2), card.getStringExtra("stationName"));
        assertEquals(1, card.getIntExtra("upDown", -1)); // the line's first direction
    }

    /** The board removed while its request is out: the answer touches no view (an error no one takes ends the app). */
    @Test
    public void boardRemovedBeforeTheAnswer() {
        // Errors RxJava cannot deliver go to the global handler; collecting them turns such an
        // error into a failed assertion, and the finally block sets the handler back to null so
        // later tests get the default.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Intent line = new Intent().putExtra("busLineId", 1).putExtra("busLineName", "1").putExtra("busLineType", "0");
            StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, line).setup().get();
            StationViewFragment board = new StationViewFragment();
            detail.getSupportFragmentManager().beginTransaction().add(R.id.station_detail_container, board).commitNow();
            // The removal is committed right after the add, before the idle below lets any answer
            // arrive.
            detail.getSupportFragmentManager().beginTransaction().remove(board).commitNow();
            Host.idleFor(1000);
            // An empty list prints as "[]", and on failure the message lists every error
            // collected.
            assertEquals("[]", crashes.toString());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void helpFragmentLoadsTheHelpPage() {
        MainHolderPage host = Robolectric.buildActivity(MainHolderPage.class, new Intent()).setup().get();
        MoreTopFragment help = new MoreTopFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, help).commitNow();
        WebView web = help.getView().findViewById(R.id.wv_help);
        assertEquals("http://help.citybus.example:8008/help/index.html", shadowOf(web).getLastLoadedUrl());
    }
}
