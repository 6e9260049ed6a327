// Stand-in for the Baidu map SDK's DetailSearchResult (no SDK here): a cloud detail reply,
// {"status", "contents": [place]}.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSearchResult {

    /** -1 until a reply's status is read. */
    public int status = -1;
    /** Null when the reply holds no place. */
    public CloudPoiInfo poiInfo;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        JSONArray contents = json.optJSONArray("contents");
        if (contents != null && contents.length() > 0) {
            poiInfo = CloudPoiInfo.parse(contents.getJSONObject(0));
        }
    }
}
