// Stand-in for the Baidu search SDK's SuggestAddrInfo (no SDK here): only its type is used; the
// stand-in plans from points, so it never reports an ambiguous address.
package com.baidu.mapapi.search.route;

public class SuggestAddrInfo {
}
