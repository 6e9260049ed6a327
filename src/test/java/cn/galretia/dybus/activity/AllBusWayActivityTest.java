/*
 * Tests the all-lines grid opened from the home page: its column count in normal and large-font
 * mode, the line names in order, and the extras of the Intent a tapped cell starts. Each test
 * starts the servers first and idles the main looper afterwards.
 */
package cn.galretia.dybus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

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
public class AllBusWayActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    /** J10: home -> all lines: every line of the server in five columns; a line opens its screen. */
    @Test
    public void homeListsAllLinesAndOpensOne() {
        // home marks consent as already given, so no consent dialog covers the page.
        MainActivity main = BusScreens.home();
        main.findViewById(R.id.rl_busway).performClick();
        AllBusWayActivity all = Host.startedFrom(main, AllBusWayActivity.class);
        GridView grid = all.findViewById(R.id.gv_bus);
        // The grid fills only after the server's reply, so this waits for its first child, up to 5
        // s.
        Host.idleUntil(() -> grid.getChildCount() > 0, 5000);
        assertEquals(5, grid.getNumColumns());
        // Seven lines in five columns take two rows, that is 10 cells, so the last three are empty
        // cells with empty names.
        assertEquals(Arrays.asList("1", "2", "5", "8", "101", "202", "301", "", "", ""), names(grid));

        grid.getChildAt(5).performClick();
        Intent line = shadowOf(all).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), line.getComponent().getClassName());
        // The started screen receives the line's id as an int, its name and its type as strings.
        assertEquals(202, line.getIntExtra("busLineId", 0));
        assertEquals("202", line.getStringExtra("busLineName"));
        assertEquals("1", line.getStringExtra("busLineType"));
    }

    /** In large-font mode (set on the home page) the grid has three columns. */
    @Test
    public void largeFontModeShowsThreeColumns() {
        MainActivity main = BusScreens.home();
        // Switches to large-font mode. The next click must wait for the looper, as the following
        // line does.
        main.findViewById(R.id.large_font_mode).performClick();
        Host.idleFor(100); // ButterKnife takes the next click after the main looper ran
        main.findViewById(R.id.rl_busway).performClick();
        AllBusWayActivity all = Host.startedFrom(main, AllBusWayActivity.class);
        GridView grid = all.findViewById(R.id.gv_bus);
        Host.idleUntil(() -> grid.getChildCount() > 0, 5000);
        assertEquals(3, grid.getNumColumns());
        // Seven lines in three columns take three rows, 9 cells, so two are empty.
        assertEquals(Arrays.asList("1", "2", "5", "8", "101", "202", "301", "", ""), names(grid));
    }

    /**
     * Reads each cell's tv_bus_name in child order; empty cells give "".
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(BusScreens.text(grid.getChildAt(i), R.id.tv_bus_name));
        }
        return names;
    }
}
