// Stand-in for the Baidu suggestion search service (no server here): suggests the places of
// /stubs/places.json whose name contains the keyword (within the city when citylimit is set),
// delivered on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private static final int MAX_SUGGESTIONS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** False when the option has no keyword (nothing is sent). */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        String keyword = option.keyword.trim();
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            if (found.size() >= MAX_SUGGESTIONS) {
                break;
            }
            if (place.name.contains(keyword) && (!option.cityLimit || PlaceData.inCity(place, option.city))) {
                found.add(new SuggestionResult.SuggestionInfo(place.name, place.district, place.location()));
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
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
