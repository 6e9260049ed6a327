/*
 * Stand-in for the com.azhon appupdate library's LogUtil, which no registry here serves: error
 * logging that UpdateConfiguration.setEnableLog turns on or off.
 */
package com.azhon.appupdate.utils;

import android.util.Log;

public final class LogUtil {

    private static boolean enabled = true;

    private LogUtil() {
    }

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static void e(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
