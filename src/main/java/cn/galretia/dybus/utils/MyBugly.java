package cn.galretia.dybus.utils;

import android.content.Context;

/**
 * Stand-in for the crash reporting service set up after the user's consent. Its SDK is not to be
 * had here, so nothing is installed and nothing is reported: initBugly only logs that crash
 * reporting was initialised.
 */
public class MyBugly {

    public static void initBugly(Context context, boolean isDebug) {
        LogUtil.e("MyBugly", "crash reporting initialised (stand-in, nothing installed), debug="
                + isDebug);
    }
}
