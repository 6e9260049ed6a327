/*
 * Runs the update page's download under Robolectric. Tapping the download button shows a confirm
 * dialog, and accepting it replaces it with the library's progress dialog. Once that dialog
 * closes, the APK must be on external storage, the bar at 100, an install intent started with the
 * provider's content URI, and the page still open. Last, a direct downloading call must move the
 * bar again.
 */
package cn.galretia.dybus.moon.util.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;

/** J36: the update page downloads its APK with the progress dialog and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class MKDownLoadingTest {

    @Before
    public void setUp() throws Exception {
        Host.startServers();
    }

    @Test
    public void confirmDownloadsWithProgressThenInstalls() {
        MKDownLoading page = Robolectric.buildActivity(MKDownLoading.class, new Intent()).setup().get();
        page.findViewById(R.id.downLoad).performClick();
        // The latest dialog right after the click is the confirm dialog, so the cast to
        // AlertDialog holds.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 升级
        Host.idleFor(50);
        // After the positive button, the latest dialog must be the library's MKDownLoading, a
        // different class from the page of the same simple name, hence the full name.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof com.azhon.appupdate.dialog.MKDownLoading && progress.isShowing());

        // Waits up to 10000 ms for the progress dialog to close, which here marks the end of the
        // download.
        Host.idleUntil(() -> !progress.isShowing(), 10000);
        File apk = new File(Environment.getExternalStorageDirectory() + "/AppUpdate", "miyun.apk");
        assertTrue(apk.length() > 0);
        assertEquals(100, ((com.azhon.appupdate.dialog.MKDownLoading) progress).mk_progress.getProgress());
        // The install intent is read from the application's queue, not from the page's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content://cn.galretia.dybus.provider/external/AppUpdate/miyun.apk", install.getData().toString());
        assertFalse(page.isFinishing());

        page.downloading(80, 20); // what a download of a file of 80 bytes reports
        Host.idleFor(10);
        // 20 of 80 as a percentage is 20 × 100 / 80 = 25.
        assertEquals(25, ((com.azhon.appupdate.dialog.MKDownLoading) progress).mk_progress.getProgress());
    }
}
