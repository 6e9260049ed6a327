// Stand-in for the Baidu map SDK's MapView (no SDK here; the map is not rendered): a FrameLayout
// with three children, a plain map surface, the info window layer and the logo/scale strip.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.viewContext =
                context.getApplicationContext() != null ? context.getApplicationContext() : context;
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xE0));
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout infoWindowLayer = new FrameLayout(context);
        addView(infoWindowLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View logoStrip = new View(context);
        addView(logoStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 24, android.view.Gravity.BOTTOM));
        map = new BaiduMap(infoWindowLayer);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.clear();
    }
}
