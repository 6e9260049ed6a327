/*
 * Starts an APK download through the system DownloadManager when it receives ACTION_DOWNLOAD with
 * an "apkurl" extra. It then stores the download id so CompleteReceiver can recognise when that
 * download completes. As an IntentService, it handles each intent on a worker thread.
 */
package cn.galretia.dybus;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

public class FileDownLoadService extends IntentService {

    public static final String ACTION_DOWNLOAD = "action_download";
    private DownloadManager downloadManager;

    public FileDownLoadService() {
        super("file download");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_DOWNLOAD.equals(intent.getAction())) {
            String url = intent.getStringExtra("apkurl");
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The name is the current time in milliseconds plus .apk, so repeated downloads do not
            // clash. CompleteReceiver looks for the file in this same directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".apk");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            long downloadId = downloadManager.enqueue(request);
            SharedPreferences sharedPreferences = getSharedPreferences("download", Context.MODE_PRIVATE);
            // Overwrites any earlier id, so only the latest download leads to an install.
            sharedPreferences.edit().putLong("downloadid", downloadId).apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
