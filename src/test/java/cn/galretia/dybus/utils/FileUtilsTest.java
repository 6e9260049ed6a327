/*
 * Checks the labels FileUtils builds: seconds under a minute as 秒, whole minutes as 分钟, hours as
 * 小时 with minutes added only when nonzero, and lengths under 1000 as 米, else kilometres with one
 * decimal as 公里.
 */
package cn.galretia.dybus.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galretia.dybus.Host;

/** The friendly time and length the route plans show. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void friendlyTime() {
        assertEquals("45秒", FileUtils.getFriendlyTime(45));
        assertEquals("1分钟", FileUtils.getFriendlyTime(60));
        // 1530 s is 25.5 minutes, so the minutes are cut down, not rounded to 26.
        assertEquals("25分钟", FileUtils.getFriendlyTime(1530));
        assertEquals("1小时", FileUtils.getFriendlyTime(3600));
        // 3725 s is 1 h 2 min 5 s, and the leftover 5 seconds do not appear.
        assertEquals("1小时2分钟", FileUtils.getFriendlyTime(3725));
    }

    @Test
    public void friendlyLength() {
        assertEquals("0米", FileUtils.getFriendlyLength(0));
        assertEquals("999米", FileUtils.getFriendlyLength(999));
        assertEquals("1.0公里", FileUtils.getFriendlyLength(1000));
        assertEquals("12.3公里", FileUtils.getFriendlyLength(12345));
    }
}
