// Stand-in for the Baidu map SDK's CloudListener (no SDK here): receives cloud search results with
// their status (0 is success; an HTTP status or an SDK code on failure).
package com.baidu.mapapi.cloud;

public interface CloudListener {

    void onGetSearchResult(CloudSearchResult result, int status);

    void onGetDetailSearchResult(DetailSearchResult result, int status);

    void onGetCloudRgcResult(CloudRgcResult result, int status);
}
