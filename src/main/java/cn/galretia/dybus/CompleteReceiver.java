/*
 * Launches the package installer once the APK download queued by FileDownLoadService has finished.
 * The broadcast's download id must equal the id that service saved under "downloadid" in the
 * "download" preferences, so other downloads are ignored. A DownloadManager query then checks that
 * the download succeeded and that its local URI ends in .apk. On Android N and later the file is
 * passed as a FileProvider content URI with read permission granted; on older releases the
 * DownloadManager's own URI is used.
 */
package cn.galretia.dybus;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // A broadcast without the extra gives -1. Returning here also means a missing stored id,
        // which also defaults to -1, can never match below.
        if (completeDownloadId == -1) return;
        SharedPreferences preferences = context.getSharedPreferences("download", 0);
        long cacheDownloadId = preferences.getLong("downloadid", -1);
        // Only the most recent download id is stored, so an older download that finishes later is
        // skipped.
        if (completeDownloadId != cacheDownloadId) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(completeDownloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            // An empty cursor, for example when the download was removed, falls through to the
            // finally block without doing anything.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                    int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String downPath = cursor.getString(uriIndex);
                    if (downPath != null && downPath.endsWith(".apk")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File file = new File(downPath);
                            // getName keeps only the last segment of the local URI string, which
                            // is the name the service chose. This rebuilds the same file inside
                            // the public Downloads directory.
                            File apkpath = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS),file.getName());
                            Log.e("apkpath1=",apkpath.getAbsolutePath());
                            if (!apkpath.exists()) {
                                Log.e("file_is_exits","apkpath1 is not exits");
                            }else{
                                Log.e("file_is_exits","apkpath1 is exits");
                            }
                            Uri apkUri = FileProvider.getUriForFile(context,"cn.galretia.dybus.provider",apkpath);
                            Log.e("apkpath2=",apkUri.getPath());
                            if (!new File(apkUri.getPath()).exists()) {
                                Log.e("file_is_exits","apkpath2 is not exits");
                            }else{
                                Log.e("file_is_exits","apkpath2 is exits");
                            }
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Without this grant the installer activity could not read the content
                            // URI.
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.setDataAndType(apkUri,"application/vnd.android.package-archive");
                            context.startActivity(install);
                        } else {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            Uri uri = downloadManager.getUriForDownloadedFile(completeDownloadId);
                            Log.e("installApkPath",uri.getPath());
                            install.setDataAndType(uri, "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(install);
                        }
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when the query or startActivity throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
