// Stand-in for the Baidu map SDK's CloudSearchResult (no SDK here): a cloud search reply,
// {"status", "contents": [place, ...]}.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {

    /** -1 until a reply's status is read. */
    public int status = -1;
    public List<CloudPoiInfo> poiList = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        JSONArray contents = json.optJSONArray("contents");
        if (contents != null) {
            for (int i = 0; i < contents.length(); i++) {
                poiList.add(CloudPoiInfo.parse(contents.getJSONObject(i)));
            }
        }
    }
}
