// Stand-in for the Baidu search SDK's DrivingRouteResult (no SDK here): only its type is used; the stand-in
// plans transit routes only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
