/*
 * Activity screen whose button starts an app update download through the update library's
 * DownloadManager and shows its progress in a dialog. The manager calls back into this activity.
 * When onButtonClick gets id 0 it creates and shows the dialog. downloading passes the total and
 * the amount so far to a Handler, which turns them into a percentage for the dialog's bar, and
 * done closes the dialog. These callbacks share the dialog field, so they rely on onButtonClick
 * having set it first.
 */
package cn.galretia.dybus.moon.util.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.galretia.dybus.R;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.utils.LogUtil;

import java.io.File;

public class MKDownLoading extends AppCompatActivity implements OnDownloadListener, OnButtonClickListener {

    private com.azhon.appupdate.dialog.MKDownLoading mkDownLoading;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Long arithmetic keeps large sizes from overflowing: a max of 50,000,000 with
            // progress 25,000,000 gives 2,500,000,000L / 50,000,000 = 50, and a max of 0 yields 0
            // instead of dividing by zero.
            int current = msg.arg1 > 0 ? (int) (100L * msg.arg2 / msg.arg1) : 0;
            mkDownLoading.mk_progress.setMax(100);
            mkDownLoading.mk_progress.setProgress(current);
            // Hides the bar once progress equals the total.
            if(msg.arg1 == msg.arg2) {
                mkDownLoading.mk_progress.setVisibility(View.GONE);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mkdown_loading);
        Button downLoad = findViewById(R.id.downLoad);
        downLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });
    }

    private void startUpdate() {

        // This activity serves as both the button listener and the download listener, which routes
        // the dialog and progress callbacks back here.
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成后跳转安装页面
                .setJumpInstallPage(true)
                //设置断点下载
                .setBreakpointDownload(true)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置强制更新
                .setForcedUpgrade(false)
                //设置对话框按钮的点击监听
                .setButtonClickListener(this)
                //设置下载过程的监听
                .setOnDownloadListener(this);


        DownloadManager manager = DownloadManager.getInstance(this);
        // The file name, source, folder under external storage, version data and a provider
        // authority built from the package name set up the download, and download() then starts
        // it.
        manager.setApkName("miyun.apk")
                .setApkUrl("http://203.0.113.10:8080/miyun/miyun.apk")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setDownloadPath(Environment.getExternalStorageDirectory() + "/AppUpdate")
                .setApkVersionCode(3)
                .setApkVersionName("1.1.9")
                .setAuthorities(getPackageName() + ".provider")
                .setApkDescription("1.支持断点下载\n2.支持Android N\n3.支持Android")
                .download();
    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {
        // The total travels in arg1 and the progress in arg2, so the bar is updated from the
        // handler's thread rather than from the calling one.
        Message msg = new Message();
        msg.arg1 = max;
        msg.arg2 = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void done(File apk) {
        mkDownLoading.dismiss();
    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void onButtonClick(int id) {
        LogUtil.e("TAG",id);
        // Only button id 0 opens the progress dialog. Other ids are just logged.
        if(id == 0) {
            Log.e("开始下载","");
            mkDownLoading = new com.azhon.appupdate.dialog.MKDownLoading(this);
            mkDownLoading.show();
        }
    }
}
