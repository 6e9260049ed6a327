// Stand-in for the Baidu search SDK's WalkingRouteResult (no SDK here): only its type is used; the stand-in
// plans transit routes only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
