// Stand-in for the Baidu search SDK's TransitRouteResult (no SDK here): the transit plans found;
// none found gives RESULT_NOT_FOUND and a null list.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {

    private final ArrayList<TransitRouteLine> routeLines;

    TransitRouteResult(ArrayList<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
        error = routeLines == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }

    /** Always null: the stand-in never reports AMBIGUOUS_ROURE_ADDR. */
    public SuggestAddrInfo getSuggestAddrInfo() {
        return null;
    }
}
