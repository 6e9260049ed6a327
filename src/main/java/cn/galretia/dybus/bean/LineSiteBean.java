/*
 * Wraps the two lists of a line-and-station response, stationList and busLineList, each filled by
 * Gson from its JSON array and null when its key is absent.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineSiteBean {

    @SerializedName("stationList")
    private List<StationListItem> stationList;
    @SerializedName("busLineList")
    private List<BusLineListItem> busLineList;

    public void setStationList(List<StationListItem> stationList) {
        this.stationList = stationList;
    }

    public List<StationListItem> getStationList() {
        return stationList;
    }

    public void setBusLineList(List<BusLineListItem> busLineList) {
        this.busLineList = busLineList;
    }

    /**
     * Returns the stored list itself, so callers see, and can change, the bean's own data.
     */
    public List<BusLineListItem> getBusLineList() {
        return busLineList;
    }

}
