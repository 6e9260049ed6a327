// Stand-in for the Baidu map SDK's CloudRgcResult (no SDK here): a cloud reverse geocode reply,
// {"status", "pois": [place, ...]}.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudRgcResult {

    /** -1 until a reply's status is read. */
    public int status = -1;
    public List<CloudPoiInfo> pois = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        JSONArray list = json.optJSONArray("pois");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                pois.add(CloudPoiInfo.parse(list.getJSONObject(i)));
            }
        }
    }
}
