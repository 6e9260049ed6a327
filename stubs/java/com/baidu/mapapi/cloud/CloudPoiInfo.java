// Stand-in for the Baidu map SDK's cloud place record (no SDK here): one entry of a cloud search
// reply, read from {"uid", "title", "address", "city", "district", "location": [lng, lat],
// "distance"}.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPoiInfo {

    public int uid;
    public String title;
    public String address;
    public String city;
    public String district;
    public double latitude;
    public double longitude;
    /** Metres from the search point, or 0 when the search had none. */
    public int distance;

    static CloudPoiInfo parse(JSONObject json) throws JSONException {
        CloudPoiInfo info = new CloudPoiInfo();
        info.uid = json.optInt("uid");
        info.title = json.optString("title", null);
        info.address = json.optString("address", null);
        info.city = json.optString("city", null);
        info.district = json.optString("district", null);
        JSONArray location = json.optJSONArray("location");
        if (location != null && location.length() == 2) {
            info.longitude = location.getDouble(0);
            info.latitude = location.getDouble(1);
        }
        info.distance = json.optInt("distance");
        return info;
    }
}
