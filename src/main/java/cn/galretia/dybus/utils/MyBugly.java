package cn.galretia.dybus.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Sets up crash reporting once the user has agreed to it. The app id is read by the SDK from the
 * manifest, where a build gives one; a debug run is reported as a development device.
 */
public class MyBugly {

    public static void initBugly(Context context, boolean isDebug) {
        CrashReport.setIsDevelopmentDevice(context, isDebug);
        CrashReport.initCrashReport(context);
    }
}
