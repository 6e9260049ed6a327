/*
 * Checks the help manual screen on its own. It is built directly with an empty Intent, and the
 * WebView's last loaded URL and the back button's effect are read through Robolectric's shadows.
 * No user steps or login lead up to it.
 */
package cn.galretia.dybus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;

/** J38: the help manual page loads its page and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class HelpManualActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void showsTheManualAndGoesBack() {
        // setup() runs create, start and resume, so the page has been requested before the URL is
        // read.
        HelpManualActivity help = Robolectric.buildActivity(HelpManualActivity.class, new Intent()).setup().get();
        WebView web = help.findViewById(R.id.wv_help);
        // The shadow records the URL handed to the WebView.
        assertEquals("http://app.example:8008/help/agreement.html", shadowOf(web).getLastLoadedUrl());
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }
}
