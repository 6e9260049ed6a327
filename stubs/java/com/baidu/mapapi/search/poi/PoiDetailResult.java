// Stand-in for the Baidu search SDK's PoiDetailResult (no SDK here): only its type is used; the stand-in
// makes no such search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
