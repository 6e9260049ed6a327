// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (no SDK here): reads marker pictures
// from the app's assets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {

    /** The context of the last MapView made, used when SDKInitializer has not been called. */
    static Context viewContext;

    private BitmapDescriptorFactory() {
    }

    /** Null when the asset can't be read. */
    public static BitmapDescriptor fromAssetWithDpi(String assetName) {
        Context context = SDKInitializer.getContext() != null ? SDKInitializer.getContext() : viewContext;
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;
            options.inDensity = android.util.DisplayMetrics.DENSITY_DEFAULT;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return bitmap == null ? null : new BitmapDescriptor(bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
