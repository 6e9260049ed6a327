/*
 * Checks VerifyUtils.isChinaPhoneLegal against three accepted 11-digit numbers and a list of
 * strings it must reject.
 */
package cn.galretia.dybus.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galretia.dybus.Host;

@RunWith(RobolectricTestRunner.class)
public class VerifyUtilsTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void chinaMobileNumbers() {
        for (String phone : new String[]{"13800138000", "19912345678", "15000000000"}) {
            assertTrue(phone, VerifyUtils.isChinaPhoneLegal(phone));
        }
        // The rejects cover null and empty input, a second digit of 2 or 0, a first digit other
        // than 1, ten or twelve digits, a letter, a leading space and a +86 prefix.
        for (String phone : new String[]{null, "", "12800138000", "10800138000", "23800138000",
                "1380013800", "138001380000", "1380013800a", " 13800138000", "+8613800138000"}) {
            // String.valueOf turns the null case into "null" for the failure message.
            assertFalse(String.valueOf(phone), VerifyUtils.isChinaPhoneLegal(phone));
        }
    }
}
