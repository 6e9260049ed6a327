/*
 * Checks that a MyLocationListener registered on a LocationClient writes the fix it receives into
 * preferences under "MYGPS" as one latitude/longitude string. setUp sets two system properties
 * holding the coordinates, and tearDown clears them so later tests don't see them. The test starts
 * the client, waits up to 5000 ms for the key to appear, stops the client and compares the exact
 * text, which repeats the two values set here.
 */
package cn.galretia.dybus.baidu.overlayutil;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.utils.PreferencesUtils;

/** J38: the location listener keeps the last fix it is given. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationListenerTest {

    @Before
    public void setUp() {
        Host.startServers();
        System.setProperty("stub.location.lat", "32.0128");
        System.setProperty("stub.location.lng", "119.5868");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
    }

    @Test
    public void storesTheLocationItReceives() {
        Application app = RuntimeEnvironment.getApplication();
        LocationClient client = new LocationClient(app);
        client.registerLocationListener(new MyLocationListener());
        client.start();
        Host.idleUntil(() -> PreferencesUtils.getString(app, "MYGPS") != null, 5000);
        client.stop();
        assertEquals("latitude: 32.0128, longitude: 119.5868", PreferencesUtils.getString(app, "MYGPS"));
    }
}
