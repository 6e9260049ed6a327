/*
 * Stand-in for the com.example.library banner library's BannerLayoutManager, which no registry
 * here serves: a horizontal LinearLayoutManager; infinite means autoplay goes from the last page
 * back to the first.
 */
package com.example.library.banner.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class BannerLayoutManager extends LinearLayoutManager {

    private boolean infinite;

    public BannerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public boolean isInfinite() {
        return infinite;
    }
}
