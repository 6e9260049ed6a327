// Stand-in for the Baidu search SDK's SuggestionResult (no SDK here): the suggestions found; none
// found gives RESULT_NOT_FOUND and a null list.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        error = suggestions == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    /**
     * The SDK's SuggestionInfo also carries the city and uid; this stub keeps only the key,
     * district and point.
     */
    public static class SuggestionInfo {
        private final String key;
        private final String district;
        private final LatLng pt;

        SuggestionInfo(String key, String district, LatLng pt) {
            this.key = key;
            this.district = district;
            this.pt = pt;
        }

        public String getKey() {
            return key;
        }

        public String getDistrict() {
            return district;
        }

        public LatLng getPt() {
            return pt;
        }
    }
}
