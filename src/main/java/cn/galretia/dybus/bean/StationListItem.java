/*
 * Holds one station's id and name from a stationList entry; each field keeps 0 or null when its
 * key is absent.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry in LineSiteBean's stationList.
 */
public class StationListItem {

    @SerializedName("stationId")
    private int stationId;
    @SerializedName("stationName")
    private String stationName;

    public int getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }
}
