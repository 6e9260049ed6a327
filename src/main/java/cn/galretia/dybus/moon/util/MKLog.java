/*
 * Debug logging wrapper that writes every message under one fixed tag, puts the caller's tag and
 * text on either side of an arrow, and prints nothing while the global DEBUG_MODE switch is false.
 */
package cn.galretia.dybus.moon.util;

import android.util.Log;

/** 
 * <p><b>类名称：</b>MKLog</p>
 * <p><b>类描述：</b>独定义log日志类</p>
 */
public class MKLog {

    private static String TAG = "DMF_Log";

    public static boolean DEBUG_MODE = true;// 是否打印，打包板桥是关闭，调试是打开
    public static String indicator = " ----> ";

    /**
     * 一次打印 TAG和内容
     *
     * @param tag
     * @param args
     */
    public static void i(String tag, String args) {
        if (DEBUG_MODE) {
            Log.i(TAG, tag + indicator + args);
        }
    }

    public static void e(String tag, String args) {
        if (DEBUG_MODE) {
            Log.e(TAG, tag + indicator + args);
        }
    }

    public static void e(String args) {
        if (DEBUG_MODE) {
            Log.e(TAG, indicator + args);
        }
    }
}
