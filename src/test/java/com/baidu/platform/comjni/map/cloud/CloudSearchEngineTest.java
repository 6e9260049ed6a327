/*
 * Checks engine a after Host.startServers: each test builds its own engine, sets or clears the
 * system property stub.baidu.token, calls a, b and c with search, detail and reverse-geocode URLs,
 * and asserts on the returned boolean and on what listener records. Replies arrive later, so the
 * tests wait on the calls list through awaitCalls or idle for a fixed span, while refusals are
 * already recorded when the call returns. JUnit makes a new instance for each test, so calls and
 * the three result fields start empty every time.
 */
package com.baidu.platform.comjni.map.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.galretia.dybus.Host;

/** J39: the cloud search engine a signs its requests, sends them and hands the parsed replies on. */
@RunWith(RobolectricTestRunner.class)
public class CloudSearchEngineTest {

    private static final String API = "http://api.map.baidu.com";

    /** Records each callback as "kind status" with its result. */
    private final List<String> calls = new ArrayList<>();
    /**
     * The last result of each kind handed to listener, read by the assertions once awaitCalls
     * returns.
     */
    private CloudSearchResult search;
    private DetailSearchResult detail;
    private CloudRgcResult rgc;

    /**
     * Each callback stores its result before adding to calls, so when awaitCalls sees the count
     * reached, the matching field is already set.
     */
    private final CloudListener listener = new CloudListener() {
        @Override
        public void onGetSearchResult(CloudSearchResult result, int status) {
            search = result;
            calls.add("search " + status);
        }

        @Override
        public void onGetDetailSearchResult(DetailSearchResult result, int status) {
            detail = result;
            calls.add("detail " + status);
        }

        @Override
        public void onGetCloudRgcResult(CloudRgcResult result, int status) {
            rgc = result;
            calls.add("rgc " + status);
        }
    };

    @Before
    public void setUp() {
        Host.startServers();
        System.setProperty("stub.baidu.token", "token+of/app");
    }

    /**
     * Cleared after every test, so a token set in setUp or partway through a test does not carry
     * into the next one.
     */
    @After
    public void tearDown() {
        System.clearProperty("stub.baidu.token");
    }

    /**
     * Counts are cumulative within a test: after one reply the next request waits for 2, then 3.
     * The limit passed to Host is 10000.
     */
    private void awaitCalls(int n) {
        Host.idleUntil(() -> calls.size() >= n, 10000);
    }

    @Test
    public void searchDetailAndReverseGeocodeAreSignedAndParsed() {
        a engine = new a();
        engine.a(listener);
        // Uri.encode percent-encodes the Chinese query values before they go into the URL.
        assertTrue(engine.a(API + "/geosearch/v3/local?q=" + Uri.encode("公园") + "&region=" + Uri.encode("丹阳")));
        awaitCalls(1);
        assertEquals("search 0", calls.get(0));
        // The first POI title must contain the search word, which shows the reply was parsed and
        // not just received.
        assertTrue(search.poiList.size() > 0 && search.poiList.get(0).title.contains("公园"));

        assertTrue(engine.b(API + "/geosearch/v3/detail/1?geotable_id=1"));
        awaitCalls(2);
        assertEquals("detail 0", calls.get(1));
        assertEquals("丹阳站", detail.poiInfo.title);

        // the reverse geocode also carries the token, inside what the sign covers
        assertTrue(engine.c(API + "/cloudrgc/v1?location=32.0128,119.5868&geotable_id=1"));
        awaitCalls(3);
        assertEquals("rgc 0", calls.get(2));
        assertEquals("丹阳站", rgc.pois.get(0).title);
    }

    @Test
    public void noTokenOrFailedRequestReportsToTheRequestsListener() {
        a engine = new a();
        engine.a(listener);
        // Cleared after the listener is set, so the refusals below are reported through it.
        System.clearProperty("stub.baidu.token");
        assertFalse(engine.b(API + "/geosearch/v3/detail/1?geotable_id=1"));
        assertFalse(engine.c(API + "/cloudrgc/v1?location=32.0128,119.5868"));
        // Both refusals reach the listener with status -4 before the calls return, in call order,
        // with no waiting needed.
        assertEquals("[detail -4, rgc -4]", calls.toString());
        // The result object carries its own status of -1, separate from the -4 passed to the
        // callback.
        assertEquals(-1, rgc.status);

        System.setProperty("stub.baidu.token", "t");
        assertTrue(engine.a(API + "/geosearch/v3/unknown?q=x")); // the server has no such page
        // It waits for 3 because the two refusals above already count toward calls.
        awaitCalls(3);
        // The server's 404 arrives as the callback status, and the result still holds a poiList,
        // empty but not null.
        assertEquals("search 404", calls.get(2));
        assertEquals(0, search.poiList.size());
    }

    /** With no listener, a request refused at once returns false and a reply is handed to no one. */
    @Test
    public void withoutListenerNothingIsReported() {
        a engine = new a();
        System.clearProperty("stub.baidu.token");
        // With no listener set, the refusals only return false; any exception here would fail the
        // test.
        assertFalse(engine.a(API + "/geosearch/v3/local?q=x"));
        assertFalse(engine.c(API + "/cloudrgc/v1?location=32.0128,119.5868"));

        System.setProperty("stub.baidu.token", "t");
        engine.a(listener);
        engine.a((CloudListener) null); // the listener is cleared
        assertTrue(engine.a(API + "/geosearch/v3/local?q=" + Uri.encode("公园")));
        // With no callback to wait for, the test idles for a fixed span to let any reply arrive
        // before checking that none was recorded.
        Host.idleFor(1000);
        assertTrue(engine.c(API + "/cloudrgc/v1?location=32.0128,119.5868&geotable_id=1"));
        Host.idleFor(1000);
        assertEquals(0, calls.size());
    }
}
