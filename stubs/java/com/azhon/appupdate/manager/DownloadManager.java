/*
 * Stand-in for the com.azhon appupdate library's DownloadManager, which no registry here serves:
 * asks whether to update (from an Activity; elsewhere it goes straight on), then downloads the APK
 * over HTTP with OkHttp into the download folder on a worker thread, resuming a partial file when
 * breakpoint download is on, and reports start, progress, done or error on the main thread, with
 * an optional progress notification and the install page at the end.
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private String downloadPath;
    private int apkVersionCode = Integer.MAX_VALUE;
    private String apkVersionName = "";
    private String authorities;
    private String apkDescription = "";

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /** The FileProvider authority used to open the install page. */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public void download() {
        LogUtil.setEnabled(configuration.isEnableLog());
        if (apkVersionCode <= installedVersionCode()) {
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final OnButtonClickListener buttons = configuration.getButtonClickListener();
        if (!(context instanceof Activity)) {
            startDownload();
            return;
        }
        // BGABanner's companion library shows its own UpdateDialog here; this stub uses a plain
        // AlertDialog with fixed texts.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + apkVersionName)
                .setMessage(apkDescription)
                .setCancelable(!configuration.isForcedUpgrade())
                .setPositiveButton("升级", (d, which) -> {
                    if (buttons != null) {
                        buttons.onButtonClick(OnButtonClickListener.UPDATE);
                    }
                    startDownload();
                });
        if (!configuration.isForcedUpgrade()) {
            dialog.setNegativeButton("取消", (d, which) -> {
                if (buttons != null) {
                    buttons.onButtonClick(OnButtonClickListener.CANCEL);
                }
            });
        }
        dialog.show();
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void startDownload() {
        final Context appContext = context.getApplicationContext();
        final UpdateConfiguration config = configuration;
        final OnDownloadListener listener = config.getOnDownloadListener();
        final File file = new File(downloadPath, apkName);
        final String url = apkUrl;
        final NotificationCompat.Builder notification = notification(appContext, config);
        if (listener != null) {
            listener.start();
        }
        // The appupdate library downloads in its DownloadService; this stub uses a plain thread,
        // so the download is not tied to a service's lifetime.
        new Thread(() -> {
            try {
                fetch(url, file, config.isBreakpointDownload(), (max, progress) -> mainHandler.post(() -> {
                    if (listener != null) {
                        listener.downloading(max, progress);
                    }
                    showProgress(appContext, notification, "正在下载", (int) (100L * progress / max));
                }));
                mainHandler.post(() -> {
                    showProgress(appContext, notification, "下载完成", 100);
                    if (listener != null) {
                        listener.done(file);
                    }
                    if (config.isJumpInstallPage()) {
                        install(appContext, file);
                    }
                });
            } catch (IOException | RuntimeException e) {
                LogUtil.e(TAG, e);
                mainHandler.post(() -> {
                    showProgress(appContext, notification, "下载失败", -1);
                    if (listener != null) {
                        listener.error(e);
                    }
                });
            }
        }, "apk-download").start();
    }

    private interface Progress {
        void report(int max, int progress);
    }

    /** Reports at each new percent, and only when the size is known. */
    private static void fetch(String url, File file, boolean resume, Progress progress) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long have = resume && file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            if (response.code() == 416 && have > 0) {
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            boolean append = response.code() == 206;
            long done = append ? have : 0;
            long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (100 * done / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress.report((int) total, (int) done);
                        }
                    }
                }
            }
        }
    }

    private NotificationCompat.Builder notification(Context appContext, UpdateConfiguration config) {
        if (!config.isShowNotification() || smallIcon == 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(apkName)
                .setOnlyAlertOnce(true);
    }

    /** percent -1 drops the bar. */
    private static void showProgress(Context appContext, NotificationCompat.Builder notification, String text, int percent) {
        if (notification == null) {
            return;
        }
        notification.setContentText(text).setProgress(percent < 0 ? 0 : 100, Math.max(percent, 0), false);
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ID, notification.build());
    }

    private void install(Context appContext, File file) {
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(appContext, authorities, file) : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            appContext.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e);
        }
    }
}
