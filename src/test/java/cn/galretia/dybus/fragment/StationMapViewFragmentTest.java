package cn.galretia.dybus.fragment;

import static cn.galretia.dybus.activity.BusScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.BusScreens;
import cn.galretia.dybus.activity.StationCardActivity;
import cn.galretia.dybus.activity.StationDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class StationMapViewFragmentTest {

    @Before
    public void setUp() {
        Host.startServers();
        BusScreens.pinBusClock(1, 0.2);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.bus.seconds");
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    /**
     * J12: the map button draws the line's stations and route on the map with the station strip
     * under it; a scroll of the strip shows a station's window; a station of the strip opens the
     * lines at that very station.
     */
    @Test
    public void mapShowsTheLineAndItsStationsOpen() {
        StationDetailActivity detail = openMap("1");
        MapView map = detail.findViewById(R.id.mapview);
        RecyclerView strip = detail.findViewById(R.id.rv_station_list);

        List<Overlay> overlays = map.getMap().getOverlays();
        assertEquals(8, overlays.size());
        List<LatLng> route = ((Polyline) overlays.get(0)).getPoints();
        assertEquals(7, route.size());
        for (int i = 0; i < 7; i++) {
            assertAt(route.get(i), ((Marker) overlays.get(i + 1)).getPosition());
        }
        assertAt(new LatLng(32.0085, 119.587), route.get(0)); // 火车站, the first station

        assertEquals(9, strip.getAdapter().getItemCount()); // a blank, the stations, a blank
        View second = strip.getChildAt(2);
        assertEquals(" 2 新民路口", text(second, R.id.tv_station_name));
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_current_bus).getVisibility()); // 苏L·D1001 stands there
        second.performClick();
        Intent station = shadowOf(detail).getNextStartedActivity();
        assertEquals(StationCardActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(17, station.getIntExtra("stationId", 0));
        assertEquals("新民路口", station.getStringExtra("stationName"));
        assertEquals(1, station.getIntExtra("upDown", 0));

        // the 10 s timer fetches the buses: one that drives on moves along the strip with no tap
        BusScreens.pinBusClock(2, 0.2);
        Host.idleFor(10000);
        Host.idleUntil(() -> strip.getChildAt(3).findViewById(R.id.iv_current_bus).getVisibility() == View.VISIBLE, 5000);
        assertEquals(" 3 市人民医院", text(strip.getChildAt(3), R.id.tv_station_name));
        assertTrue(second.findViewById(R.id.iv_current_bus).getVisibility() != View.VISIBLE);

        strip.smoothScrollBy(200, 0);
        Host.idleFor(1000);
        // the window names the station taken as centred, and the map centres on its marker
        List<String> names = Arrays.asList("火车站", "新民路口", "市人民医院", "人民广场", "中医院", "香草河公园", "宝塔湾");
        int shown = names.indexOf(text(map, R.id.infoText));
        assertTrue(text(map, R.id.infoText), shown >= 0);
        assertAt(route.get(shown), map.getMap().getMapStatus().target);
    }

    /** A line of four stations: the map shows them and centres on its last. */
    @Test
    public void mapShowsALineOfFewStations() {
        StationDetailActivity detail = openMap("301");
        MapView map = detail.findViewById(R.id.mapview);
        List<Overlay> overlays = map.getMap().getOverlays();
        assertEquals(5, overlays.size());
        List<LatLng> route = ((Polyline) overlays.get(0)).getPoints();
        assertEquals(4, route.size());
        assertAt(route.get(3), map.getMap().getMapStatus().target);
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    /** Opens the line and its map, and waits for the station strip. */
    private static StationDetailActivity openMap(String line) {
        StationDetailActivity detail = BusScreens.openLine(line);
        detail.findViewById(R.id.iv_btn_map).performClick();
        Host.idleUntil(() -> detail.findViewById(R.id.rv_station_list) != null
                && ((RecyclerView) detail.findViewById(R.id.rv_station_list)).getChildCount() > 2, 5000);
        return detail;
    }
}
