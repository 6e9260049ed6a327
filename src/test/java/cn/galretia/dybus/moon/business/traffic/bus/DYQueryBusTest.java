/*
 * Runs coach searches from 丹阳 to 南京 from the home page. The first test moves the date strip seven
 * days ahead, narrows the list by departure station and then by afternoon, and checks that refresh
 * brings back all of that day's coaches. The second saves the screen as a picture, opens it large,
 * shares it, and then shares with no activity able to take the share, expecting a tip. search()
 * opens the result screen and waits for today's coaches; served() rebuilds each coach row from the
 * server's answer in the order ROW reads the screen.
 */
package cn.galretia.dybus.moon.business.traffic.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.fragment.TicketHome;
import cn.galretia.dybus.moon.tool.photo.FilePictureDecoder;
import cn.galretia.dybus.moon.tool.photo.MKScreenShot;
import cn.galretia.dybus.moon.views.MKShowBigPicDialog;

/** J31: coaches between two cities, from the home page's coach button; J33 on its result screen. */
@RunWith(RobolectricTestRunner.class)
public class DYQueryBusTest {

    /**
     * The row fields in the order served() joins them, so rows read from the screen compare equal
     * to served strings.
     */
    private static final int[] ROW = {R.id.time, R.id.startStation, R.id.destination, R.id.busClass, R.id.price,
            R.id.ticks};

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void coachesOfTheStripsDayFilteredByStationAndTimeOfDay() {
        DYQueryBusTick tick = search();
        ListView list = tick.findViewById(R.id.mkBusTickListView);
        assertEquals("丹阳 -- 南京", TicketHome.text(tick, R.id.mkQueryBusTickTitle));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 7);
        // Item 7 of the date strip is the day seven days ahead, the day the served rows are
        // fetched for.
        TicketHome.tapRow((AdapterView<?>) tick.findViewById(R.id.mkBusDatePick), 7);
        List<String> served = served(day);
        Host.idleUntil(() -> TicketHome.rows(list, ROW).equals(served), 8000);

        tick.findViewById(R.id.busTab1).performClick(); // departure station
        ListView choices = TicketHome.dialog().findViewById(R.id.choiseListView);
        // Takes the station shown at row 1 of the choices, the row tapped next.
        String station = TicketHome.rows(choices, R.id.busSelectInfo).get(1);
        TicketHome.tapRow(choices, 1);
        List<String> kept = new ArrayList<>(served);
        // Wrapping the name in "|" on both sides matches only the whole station field, not another
        // field that contains the name.
        kept.removeIf(coach -> !coach.contains("|" + station + "|"));
        assertEquals(kept, TicketHome.rows(list, ROW));

        tick.findViewById(R.id.busTab3).performClick(); // time of day
        TicketHome.tapRow((ListView) TicketHome.dialog().findViewById(R.id.choiseListView), 2); // 下午
        // Each row starts with its "HH:mm" time, so string comparison keeps times from 12:00 up to
        // but not including 18:00; "13:05|…" stays and "18:00|…" goes.
        kept.removeIf(coach -> coach.compareTo("12:00") < 0 || coach.compareTo("18:00") >= 0);
        assertEquals(kept, TicketHome.rows(list, ROW));

        TicketHome.menu(tick, "刷新"); // asks the server again: the day's coaches, unfiltered
        Host.idleUntil(() -> TicketHome.rows(list, ROW).equals(served), 8000);
    }

    /** J33: 保存本地 saves the screen as a picture and shows it large; 分享 hands one to WeChat's moments. */
    @Test
    @Config(shadows = FilePictureDecoder.class)
    public void savesTheListAsAPictureAndSharesIt() throws Exception {
        DYQueryBusTick tick = search();
        TicketHome.menu(tick, "保存本地");
        View card = tick.findViewById(R.id.mkScreenHolder);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The saved file must exist with some content under the screenshot path and name.
        assertTrue(new File(MKScreenShot.MK_SCREEN_IMG_FilePath, MKScreenShot.MK_SCREEN_IMG_NAME).length() > 0);
        assertNotNull(((ImageView) tick.findViewById(R.id.mkScreenImg)).getDrawable());
        card.performClick();
        MKShowBigPicDialog big = (MKShowBigPicDialog) TicketHome.dialog();
        assertNotNull(((ImageView) big.findViewById(R.id.mkBigPic)).getDrawable());
        big.findViewById(R.id.mkBigPicHolder).performClick();
        // Tapping the large picture closes it, leaving no dialog showing.
        assertNull(TicketHome.dialog());
        // After 4100 ms the preview card has hidden itself.
        Host.idleFor(4100);
        assertEquals(View.GONE, card.getVisibility());

        TicketHome.sharesTo(tick, R.id.mkShareFriend, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        assertNull(TicketHome.dialog());

        // a phone without WeChat: a tip, and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TicketHome.menu(tick, "分享");
        TicketHome.dialog().findViewById(R.id.mkShareWechart).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The failed share leaves the result screen open.
        assertFalse(tick.isFinishing());
    }

    /** Searches the layout's stations for today from the home page; waits for the coaches. */
    private static DYQueryBusTick search() {
        DYQueryBus query = TicketHome.open(R.id.mkTypeBus, DYQueryBus.class);
        // The two swaps leave the stations as the layout has them, 丹阳 to 南京.
        TicketHome.swapsTwiceWhileSliding(query);
        query.findViewById(R.id.mk_search_tick).performClick();
        DYQueryBusTick tick = Host.startedFrom(query, DYQueryBusTick.class);
        // today > 0 keeps the wait from ending on an empty list when the server has nothing for
        // today.
        int today = served(Calendar.getInstance()).size();
        ListView list = tick.findViewById(R.id.mkBusTickListView);
        Host.idleUntil(() -> today > 0 && list.getAdapter().getCount() == today, 8000);
        return tick;
    }

    /** The coaches the ticket server has from 丹阳 to 南京 on the day, in the rows' words. */
    private static List<String> served(Calendar day) {
        List<String> coaches = new ArrayList<>();
        // Asks the server for the same trip and day the screen queries.
        for (JsonElement e : TicketHome.served("/bus/city2c", day, "start", "丹阳", "end", "南京").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            coaches.add(String.join("|", c.get("starttime").getAsString(), c.get("startstation").getAsString(),
                    c.get("endstation").getAsString(), c.get("bustype").getAsString(), c.get("price").getAsString(),
                    "余票" + c.get("ticket").getAsString()));
        }
        return coaches;
    }
}
