/*
 * Drives the older train search screen through one trip under Robolectric. Tapping the destination
 * field opens the city picker with the search history in order. The picked city comes back as an
 * activity result. Two quick swaps then leave both stations where they were, and the search button
 * opens the train result screen, which shows both stations and fills its train list.
 */
package cn.galretia.dybus.moon.business.traffic.train.copy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.city.MKSelectCityActivity;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrainTick;
import cn.galretia.dybus.moon.fragment.TicketHome;

/** J34: the older train search hands the picker its history and the result screen its query. */
@RunWith(RobolectricTestRunner.class)
public class DYTrainCopyTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void pickDestinationAndSearchTrains() {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        DYTrainCopy copy = Robolectric.buildActivity(DYTrainCopy.class, new Intent()).setup().get();
        copy.findViewById(R.id.station2).performClick();
        // Lets the work queued by the click run before the started intent is read.
        Host.idleFor(100);
        Intent picker = shadowOf(copy).getNextStartedActivityForResult().intent;
        assertEquals(MKSelectCityActivity.class.getName(), picker.getComponent().getClassName());
        // Compared as a list, so both the count and the order of the history cities must match.
        assertEquals(Arrays.asList("丹阳", "苏州", "南京", "厦门"), picker.getStringArrayListExtra("hisCityStr"));
        // Result code 100 with the citySelect extra is the only way 上海 gets in, and the result
        // screen below must show it as the destination.
        shadowOf(copy).receiveResult(picker, 100, new Intent().putExtra("citySelect", "上海"));

        // An even number of swaps puts 丹阳 back as the start and 上海 as the destination, which the
        // next asserts rely on.
        TicketHome.swapsTwiceWhileSliding(copy);
        copy.findViewById(R.id.mk_search_tick).performClick();
        DYQueryTrainTick tick = Host.startedFrom(copy, DYQueryTrainTick.class);
        assertEquals("丹阳", ((TextView) tick.findViewById(R.id.startStation)).getText().toString());
        assertEquals("上海", ((TextView) tick.findViewById(R.id.destinationStation)).getText().toString());
        ListView trains = tick.findViewById(R.id.trainListView);
        // The only check on the train list is that it gets at least one row within 10000 ms.
        Host.idleUntil(() -> trains.getCount() > 0, 10000);
    }
}
