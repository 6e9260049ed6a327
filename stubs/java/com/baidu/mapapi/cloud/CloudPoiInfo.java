// Stand-in for the Baidu map SDK's cloud place record (no SDK here): one entry of a cloud search
// reply, read from {"title", ...}.
package com.baidu.mapapi.cloud;

import org.json.JSONObject;

public class CloudPoiInfo {

    public String title;

    static CloudPoiInfo parse(JSONObject json) {
        CloudPoiInfo info = new CloudPoiInfo();
        info.title = json.optString("title", null);
        return info;
    }
}
