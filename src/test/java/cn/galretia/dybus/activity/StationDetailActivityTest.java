package cn.galretia.dybus.activity;

import static cn.galretia.dybus.activity.BusScreens.header;
import static cn.galretia.dybus.activity.BusScreens.rows;
import static cn.galretia.dybus.activity.BusScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;

@RunWith(RobolectricTestRunner.class)
public class StationDetailActivityTest {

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
     * J11: a line from home: its header, stations and buses; the direction switch, the 10 s polling
     * and refresh follow the server; a station opens the lines at it.
     */
    @Test
    public void lineShowsItsBusesAndFollowsThem() {
        StationDetailActivity detail = BusScreens.openLine("1");
        View root = detail.getWindow().getDecorView();
        assertEquals("1路", text(root, R.id.tv_title));
        assertEquals("出发：火车站 开往：宝塔湾", header(detail));
        assertEquals("发车间隔：8分钟", text(root, R.id.tv_duration));
        assertEquals("首末班：06:00~21:00", text(root, R.id.tv_time));
        assertEquals("票价：1.0元", text(root, R.id.tv_price_station));
        assertEquals(Arrays.asList("1 火车站", "2 新民路口 @苏L·D1001", "3 市人民医院", "4 人民广场", "5 中医院",
                "6 香草河公园 @苏L·D1002", "7 宝塔湾"), rows(detail));

        detail.findViewById(R.id.tv_exchange_direction).performClick();
        Host.idleUntil(() -> header(detail).equals("出发：宝塔湾 开往：火车站")
                && rows(detail).get(0).equals("1 宝塔湾"), 5000);
        assertEquals(Arrays.asList("1 宝塔湾", "2 香草河公园", "3 中医院", "4 人民广场 @苏L·D1003", "5 市人民医院",
                "6 新民路口", "7 火车站"), rows(detail));

        // the server's clock moves the buses one station on; the polling shows it by itself
        BusScreens.pinBusClock(2, 0.2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Host.idleUntil(() -> rows(detail).get(4).equals("5 市人民医院 @苏L·D1003"), 5000);

        // the bus drives on to the next station: refresh shows it between them, the next one flagged
        BusScreens.pinBusClock(2, 0.6);
        detail.findViewById(R.id.tv_refresh).performClick();
        Host.idleUntil(() -> rows(detail).get(4).equals("5 市人民医院 >苏L·D1003"), 5000);
        assertEquals("6 新民路口 soon", rows(detail).get(5));

        ((ListView) detail.findViewById(R.id.lv_station_horizon)).getChildAt(1).performClick();
        Intent station = shadowOf(detail).getNextStartedActivity();
        assertEquals(StationCardActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(14, station.getIntExtra("stationId", 0));
        assertEquals("香草河公园", station.getStringExtra("stationName"));
        assertEquals(2, station.getIntExtra("upDown", 0));
    }

    /**
     * The direction lives in the prefs "updown": the station screen's back keeps a switched line in
     * its direction when it comes back; closing the line screen resets it, so the next starts up.
     */
    @Test
    public void directionSurvivesAStationVisitAndResetsOnClose() {
        Intent line = BusScreens.lineIntent("1");
        ActivityController<StationDetailActivity> first = Robolectric.buildActivity(StationDetailActivity.class, line).setup();
        StationDetailActivity detail = BusScreens.loaded(first.get());
        detail.findViewById(R.id.tv_exchange_direction).performClick();
        Host.idleUntil(() -> rows(detail).get(0).equals("1 宝塔湾"), 5000);

        ((ListView) detail.findViewById(R.id.lv_station_horizon)).getChildAt(0).performClick();
        StationCardActivity stationCard = Host.startedFrom(detail, StationCardActivity.class);
        first.pause();
        stationCard.findViewById(R.id.btn_back).performClick();
        BusScreens.pinBusClock(2, 0.2);
        first.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the next poll
        Host.idleUntil(() -> header(detail).equals("出发：宝塔湾 开往：火车站")
                && rows(detail).get(4).equals("5 市人民医院 @苏L·D1003"), 5000);

        first.pause().stop().destroy();
        StationDetailActivity next = BusScreens.loaded(
                Robolectric.buildActivity(StationDetailActivity.class, line).setup().get());
        assertEquals("出发：火车站 开往：宝塔湾", header(next));
    }
}
