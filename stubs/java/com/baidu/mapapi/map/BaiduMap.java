// Stand-in for the Baidu map SDK's BaiduMap (no SDK here; nothing is rendered): keeps the overlays
// added, the info window shown and the map's centre.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final FrameLayout infoWindowLayer;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null);

    BaiduMap(FrameLayout infoWindowLayer) {
        this.infoWindowLayer = infoWindowLayer;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            addOverlay(option);
        }
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindowLayer.removeAllViews();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            mapStatus = new MapStatus(update.target);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The stand-in draws no map, so zoom levels are ignored. */
    public void setMaxAndMinZoomLevel(float max, float min) {
    }

    /** Shows the window's view over the map (the stand-in puts it in the middle, at its y offset). */
    public void showInfoWindow(InfoWindow window) {
        infoWindowLayer.removeAllViews();
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        window.view.setTranslationY(window.yOffset);
        infoWindowLayer.addView(window.view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** No marker is ever tapped on a map that is not drawn. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }
}
