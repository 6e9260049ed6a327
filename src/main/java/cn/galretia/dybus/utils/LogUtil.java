/*
 * Sends error-level messages to android Log while the constant debug flag is true.
 */
package cn.galretia.dybus.utils;

import android.util.Log;

public class LogUtil {

    private final static boolean debug = true;

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
