/*
 * Opens the ticket menu and taps its flight, train and coach entries one at a time, checking each
 * tap starts the matching query screen. The two arrays pair each button with the screen it should
 * open.
 */
package cn.galretia.dybus.moon.business.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.traffic.airplane.DYQueryAirplane;
import cn.galretia.dybus.moon.business.traffic.bus.DYQueryBus;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrain;

/** J34: the ticket menu opens the flight, train and coach query screens. */
@RunWith(RobolectricTestRunner.class)
public class MKTrafficTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void eachEntryOpensItsQueryScreen() {
        MKTraffic menu = Robolectric.buildActivity(MKTraffic.class, new Intent()).setup().get();
        // ids and screens line up by index: entry i must open screens[i].
        int[] ids = {R.id.mkTypeAir, R.id.mkTypeTrain, R.id.mkTypeBus};
        Class<?>[] screens = {DYQueryAirplane.class, DYQueryTrain.class, DYQueryBus.class};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            Host.idleFor(400); // the tab animation plays for 300 ms first
            // Each call takes the oldest started intent off the shadow's queue, so each pass reads
            // only the screen its own click opened.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
