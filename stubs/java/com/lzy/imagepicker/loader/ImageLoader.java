/*
 * Stand-in for the com.lzy imagepicker library's ImageLoader, which no registry here serves: the
 * app's way of drawing the picker's thumbnails.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
