// Stand-in for the Baidu place search service (no server here): a nearby search answers with the
// places of /stubs/places.json within the radius of the point whose name or address contains the
// keyword, nearest first, 10 a page, delivered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the Baidu SDK, whose search goes out to its online service, this stub does the whole
 * match, sort and paging on the calling thread and posts only the listener call to the main
 * looper; destroy here just drops queued callbacks.
 */
public class PoiSearch {

    private static final int PAGE_SIZE = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** False when the option has no keyword or no point (nothing is sent). */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null
                || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        String keyword = option.keyword.trim();
        List<PlaceData.Place> found = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            double d = PlaceData.distance(option.location, place.location());
            boolean matches = place.name.contains(keyword) || (place.address != null && place.address.contains(keyword));
            if (matches && d <= option.radius) {
                found.add(place);
            }
        }
        final LatLng centre = option.location;
        Collections.sort(found, new Comparator<PlaceData.Place>() {
            @Override
            public int compare(PlaceData.Place a, PlaceData.Place b) {
                return Double.compare(PlaceData.distance(centre, a.location()), PlaceData.distance(centre, b.location()));
            }
        });
        List<PoiInfo> page = new ArrayList<>();
        int from = Math.max(0, option.pageNum) * PAGE_SIZE;
        for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
            PlaceData.Place place = found.get(i);
            page.add(new PoiInfo(place.name, place.address, place.location()));
        }
        final PoiResult result = new PoiResult(page.isEmpty() ? null : page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
