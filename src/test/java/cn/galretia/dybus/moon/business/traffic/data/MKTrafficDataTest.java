/*
 * Sends each of the six ticket queries (start stations and lines, for train, flight and coach)
 * and, since their answers are dropped, fetches again each address the app logged and checks the
 * answer reports success with non-empty stations or lines. It also checks the train-line query in
 * MKBMTrafficData logs its success, and that MKTrafficApi builds two request bodies without error.
 * A second test pins MKTrafficData.sign: SHA-1 in upper-case hex over the secret, then the keys in
 * sorted order each followed by its value, then the secret again.
 */
package cn.galretia.dybus.moon.business.traffic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.moon.business.traffic.data_bm.MKBMTrafficData;
import cn.galretia.dybus.moon.mkAPI.MKTrafficAction;
import cn.galretia.dybus.moon.mkAPI.MKTrafficApi;

/** J37: the ticket-data helpers' signed queries reach the server stand-in and are answered. */
@RunWith(RobolectricTestRunner.class)
public class MKTrafficDataTest {

    @Before
    public void setUp() {
        Host.startServers();
        // Clears logs left by earlier tests, so logged() sees only this test's messages.
        ShadowLog.clear();
    }

    /** The messages the app logged under its log tag that contain the given text. */
    private static List<String> logged(String text) {
        List<String> found = new ArrayList<>();
        // Reads only the app's messages under its own log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DMF_Log")) {
            if (item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one string.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void queriesAreSignedAndAnswered() throws Exception {
        // Asks about tomorrow, the date every line query below shares.
        String date = LocalDate.now().plusDays(1).toString();
        String time = MKTrafficData.currentTimestamp();
        MKTrafficData.queryTrainStartStations(time);
        MKTrafficData.queryAirStartStations(time);
        MKTrafficData.queryCoachStartStations(time);
        MKTrafficData.queryTrainLines("丹阳", "上海", date, time);
        MKTrafficData.queryAirLines("上海", "北京", date, time);
        MKTrafficData.queryCoachLines("丹阳", "南京", date, time);
        // their answers go to listeners that drop them: the server's answer to each address sent is read
        List<String> sent = logged("https://api.bm001.com/api?");
        // Each of the six queries logs its full address once.
        assertEquals(6, sent.size());
        for (String line : sent) {
            String answer = get(line.substring(line.indexOf("https://")));
            assertTrue(answer, answer.contains("\"success\":true")
                    && !answer.contains("\"stations\":[]") && !answer.contains("\"lines\":[]"));
        }

        MKBMTrafficData.queryTrainLines("丹阳", "上海", date);
        Host.idleUntil(() -> !logged("MKBMTrain_json").isEmpty(), 10000);
        // Waits up to 10000 ms, since this query answers asynchronously and logs its result.
        assertEquals("MKBMTrain_json ----> 0ok", logged("MKBMTrain_json").get(0));

        MKTrafficApi api = new MKTrafficApi(); // builds its bodies and sends nothing
        api.mkGetTrainList(new MKTrafficAction("train"), "丹阳", "上海", date);
        api.mkGetFlightListWeb("flight", "", "", "", date, "SHA", "PEK", "MU5101");
    }

    @Test
    public void signIsUpperHexSha1OfSecretSortedPairsSecret() {
        Map<String, String> p = new HashMap<>();
        p.put("v", "1.1");
        p.put("method", "m");
        assertEquals("07B0E8397944D5289EAA38FC2C2F196C826DEEC0", MKTrafficData.sign(p, "S")); // "Smethodmv1.1S"
        p.clear();
        p.put("a", "1");
        p.put("B", "2");
        p.put("to", "上海");
        // upper case sorts first, values in UTF-8: "secB2a1to上海sec"
        assertEquals("2113E74055F97034B39C754CEE52867E388B9385", MKTrafficData.sign(p, "sec"));
        p.clear();
        p.put("x", null);
        assertEquals("5B3FC79F91BCEE7813C2742A4C97DA50A1EFA379", MKTrafficData.sign(p, "k")); // "kxnullk"
        // A null map gives null rather than a signature.
        assertNull(MKTrafficData.sign(null, "k"));
    }
}
