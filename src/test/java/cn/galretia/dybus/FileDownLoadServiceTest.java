/*
 * Starts FileDownLoadService with action_download and an APK URL. It then waits until the service
 * records a download id under "downloadid" in the "download" preferences, and checks the single
 * DownloadManager request. The test then does what the system would: it copies the file to the
 * request's destination, marks it successful, and broadcasts completion. The first broadcast uses
 * a foreign id and must start nothing; the second uses the real id and must start an ACTION_VIEW
 * of the APK through the app's content provider.
 */
package cn.galretia.dybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** J35: the background update download and the installer it opens when the download completes. */
@RunWith(RobolectricTestRunner.class)
public class FileDownLoadServiceTest {

    @Before
    public void setUp() throws Exception {
        // Also reopens ButterKnife's click guard and clears the FileProvider's cached folders, so
        // paths resolve against this test's storage.
        Host.startServers();
        // as on a device, the public Download folder lies in external storage (this host keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void downloadIsQueuedAndItsCompletionOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The queued request must carry exactly this URL, and the test later downloads from it
        // itself.
        String url = "http://transit.example:2888/dybus/files/apk/dybus-1.0.1.apk";
        Intent start = new Intent(app, FileDownLoadService.class).setAction("action_download").putExtra("apkurl", url);
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // would.
        Robolectric.buildService(FileDownLoadService.class, start).create().startCommand(0, 1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        SharedPreferences kept = app.getSharedPreferences("download", 0);
        // The id is stored asynchronously, so the main looper runs until the key appears, for up
        // to 5 s. -1 stands for not yet stored.
        Host.idleUntil(() -> kept.getLong("downloadid", -1) != -1, 5000);
        long id = kept.getLong("downloadid", -1);
        // Exactly one request is queued, so a second start or a retry would fail here.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(url, request.getUri().toString());

        // The system's download service (which this host lacks) fetches the file and reports it done.
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the copy overwrite a file already at the destination.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(apk.length() > 0);
        // Marked successful before the broadcast, so anything querying the download's status on
        // completion sees it finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // An id that differs from the stored one by 1, so the service has to compare ids and not
        // react to every completion.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1)); // not ours: ignored
        Host.idleFor(100);
        // Null means no activity was started by the foreign broadcast.
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.idleFor(100);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Expects the provider authority, then the external root and the Download folder, which is
        // why setUp placed the public Download folder in external storage.
        assertEquals("content://cn.galretia.dybus.provider/external/Download/" + apk.getName(), install.getData().toString());
    }
}
