/*
 * Robolectric tests for the screen that lists the lines at one station, with each line shown as a
 * card giving its nearest bus. The screen is opened either from a station row of a line screen or
 * built directly with stationId, stationName and upDown extras. Each test pins the bus clock with
 * BusScreens.pinBusClock before reading, and pins it again before a refresh so that the card text
 * must change. Cards are looked up by line name with card and read as one string with cardText.
 * Every wait on server data uses Host.idleUntil with a 5000 ms limit.
 */
package cn.galretia.dybus.activity;

import static cn.galretia.dybus.activity.BusScreens.card;
import static cn.galretia.dybus.activity.BusScreens.cardText;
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
import org.robolectric.annotation.Config;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a screen tall enough for every card of a station
public class StationCardActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
        // Every test starts from the same pinned clock, so the first card texts are fixed and can
        // be asserted exactly.
        BusScreens.pinBusClock(1, 0.2);
    }

    @After
    public void tearDown() {
        // Clears the system property so that a clock pinned here does not reach later tests.
        System.clearProperty("stub.bus.seconds");
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    /**
     * J13: a line's station lists the lines there with their nearest bus; a card refreshes and
     * switches direction by itself, and opens its line in the card's direction.
     */
    @Test
    public void stationListsItsLinesAndOpensOneInItsDirection() {
        StationDetailActivity detail = BusScreens.openLine("1");
        ((ListView) detail.findViewById(R.id.lv_station_horizon)).getChildAt(0).performClick();
        StationCardActivity station = Host.startedFrom(detail, StationCardActivity.class);
        // Cards load after the server replies, so the test waits for the 101 card before reading
        // any text.
        Host.idleUntil(() -> card(station, "101") != null, 5000);
        assertEquals("火车站", BusScreens.text(station.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("1路 待发车 出发站：火车站 目的地：宝塔湾", cardText(station, "1"));
        assertEquals("2路 即将进站 出发站：市政府 目的地：开发区管委会", cardText(station, "2"));
        assertEquals("101路 即将进站 出发站：汽车客运站 目的地：九曲河", cardText(station, "101"));

        BusScreens.pinBusClock(2, 0.2);
        // Only card 2 is refreshed after the clock moves. It changes to 待发车, while card 101, which
        // is not refreshed, keeps its earlier text, as asserted below.
        card(station, "2").findViewById(R.id.iv_refresh).performClick();
        Host.idleUntil(() -> cardText(station, "2").equals("2路 待发车 出发站：市政府 目的地：开发区管委会"), 5000);
        // Switching card 1's direction swaps its start and end and reloads its nearest bus for the
        // other way, here 2 stations away.
        card(station, "1").findViewById(R.id.tv_exchange_direction).performClick();
        Host.idleUntil(() -> cardText(station, "1").equals("1路 2站 出发站：宝塔湾 目的地：火车站"), 5000);
        assertEquals("101路 即将进站 出发站：汽车客运站 目的地：九曲河", cardText(station, "101"));

        // Tapping the card body opens the line screen in the card's current, switched direction,
        // so its header starts from 宝塔湾.
        card(station, "1").performClick();
        StationDetailActivity line = BusScreens.loaded(Host.startedFrom(station, StationDetailActivity.class));
        assertEquals("出发：宝塔湾 开往：火车站", BusScreens.header(line));
    }

    /** The nearest bus reads "待发车", "即将进站" or N站, on the list, after a switch and a refresh. */
    @Test
    public void nearestBusText() {
        // Built directly with the extras, so the screen does not pass through a line screen first.
        StationCardActivity station = Robolectric.buildActivity(StationCardActivity.class, new Intent()
                .putExtra("stationId", 11).putExtra("stationName", "市政府").putExtra("upDown", 1)).setup().get();
        Host.idleUntil(() -> card(station, "202") != null, 5000);
        assertEquals("2路 待发车 出发站：市政府 目的地：开发区管委会", cardText(station, "2"));
        assertEquals("8路 即将进站 出发站：体育中心 目的地：华南新村", cardText(station, "8"));
        // The three cards cover all three nearest-bus texts at once: 待发车, 即将进站 and 1站.
        assertEquals("202路 1站 出发站：北站广场 目的地：金鹰天地", cardText(station, "202"));

        // A direction switch and then refreshes under a moved clock show the same three text forms
        // again on other cards.
        card(station, "2").findViewById(R.id.tv_exchange_direction).performClick();
        Host.idleUntil(() -> cardText(station, "2").equals("2路 3站 出发站：开发区管委会 目的地：市政府"), 5000);
        BusScreens.pinBusClock(2, 0.2);
        card(station, "202").findViewById(R.id.iv_refresh).performClick();
        Host.idleUntil(() -> cardText(station, "202").startsWith("202路 即将进站 "), 5000);
        card(station, "8").findViewById(R.id.iv_refresh).performClick();
        Host.idleUntil(() -> cardText(station, "8").startsWith("8路 待发车 "), 5000);
    }

    /** A station the server knows no line at shows the empty message. */
    @Test
    public void noLinesShowTheEmptyMessage() {
        StationCardActivity station = Robolectric.buildActivity(StationCardActivity.class, new Intent()
                .putExtra("stationId", 999).putExtra("stationName", "无此站").putExtra("upDown", 1)).setup().get();
        View empty = station.findViewById(R.id.tv_empty_msg);
        // The empty message appears only after the reply, so the test waits for it instead of
        // checking at once.
        Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000);
        assertEquals("暂无数据", BusScreens.text(station.getWindow().getDecorView(), R.id.tv_empty_msg));
        // The result list must have no laid-out rows when the empty message is shown.
        assertEquals(0, ((ListView) station.findViewById(R.id.lv_result)).getChildCount());
    }
}
