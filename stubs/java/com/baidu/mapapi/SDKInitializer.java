// Stand-in for the Baidu map SDK's SDKInitializer (no SDK here): keeps the application context
// the map stand-in reads its assets with (its points are always BD09LL).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setCoordType(CoordType type) {
    }

    /** The context given to initialize, or null before it (used by the map stand-in). */
    public static Context getContext() {
        return context;
    }
}
