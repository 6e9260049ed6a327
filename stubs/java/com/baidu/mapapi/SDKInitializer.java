// Stand-in for the Baidu map SDK's SDKInitializer (no SDK here): keeps the application context
// the map stand-in reads its assets with, and the coordinate type.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** The context given to initialize, or null before it (used by the map stand-in). */
    public static Context getContext() {
        return context;
    }
}
