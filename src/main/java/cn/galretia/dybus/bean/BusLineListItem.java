/*
 * Holds one entry of the busLineList in LineSiteBean, parsed by Gson from the annotated keys. It
 * carries the summary fields of a line but lacks the headway and up/down values that BusCardBean
 * holds. Absent keys leave their fields null or 0, and the accessors read and write without
 * checks.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

public class BusLineListItem {

    @SerializedName("endStation")
    private String endStation;
    @SerializedName("busLineName")
    private String busLineName;
    @SerializedName("busLineType")
    private String busLineType;
    /**
     * price is an int here, unlike the double in BusCardBean and BusDetailBean. Gson's int parsing
     * rejects a fractional number such as 2.5 with a JsonSyntaxException, while 2 or 2.0 parses to
     * 2.
     */
    @SerializedName("price")
    private int price;
    @SerializedName("nearestBus")
    private String nearestBus;
    @SerializedName("startStation")
    private String startStation;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("busLineId")
    private int busLineId;

    @Override
    public String toString() {
        // Fields print in declaration order, and because price is an int it prints without a
        // decimal point, for example price=2.
        return "BusLineListItem{" +
                "endStation='" + endStation + '\'' +
                ", busLineName='" + busLineName + '\'' +
                ", busLineType='" + busLineType + '\'' +
                ", price=" + price +
                ", nearestBus='" + nearestBus + '\'' +
                ", startStation='" + startStation + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", busLineId=" + busLineId +
                '}';
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getBusLineName() {
        return busLineName;
    }

    /**
     * setPrice takes an int, so code that copies the double price from BusCardBean must cast or
     * round it first; a cast of 2.9 stores 2.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setNearestBus(String nearestBus) {
        this.nearestBus = nearestBus;
    }

    public String getNearestBus() {
        return nearestBus;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setBusLineId(int busLineId) {
        this.busLineId = busLineId;
    }

    public int getBusLineId() {
        return busLineId;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public void setBusLineType(String busLineType) {
        this.busLineType = busLineType;
    }
}
