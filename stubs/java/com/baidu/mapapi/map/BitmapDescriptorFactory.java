// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (no SDK here): reads marker pictures
// from the app's assets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {

    /** The context of the last MapView made, used when SDKInitializer has not been called. */
    static Context viewContext;

    private BitmapDescriptorFactory() {
    }

    /** Null when the asset can't be read as a picture. */
    public static BitmapDescriptor fromAssetWithDpi(String assetName) {
        Context context = SDKInitializer.getContext() != null ? SDKInitializer.getContext() : viewContext;
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in) == null ? null : new BitmapDescriptor();
        } catch (IOException e) {
            return null;
        }
    }
}
