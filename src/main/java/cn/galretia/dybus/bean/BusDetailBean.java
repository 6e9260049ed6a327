/*
 * Holds the full detail of one bus line as parsed by Gson: the same summary keys that BusCardBean
 * reads, plus two nested lists, busList of BusListItem and stationDetailList of
 * StationDetailListItem, which Gson builds element by element from the JSON arrays. Fields are
 * written by reflection, so the setters serve only hand-built or edited instances. Missing keys
 * leave strings and lists null and numbers 0, so callers must check both lists before iterating.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusDetailBean {

    @SerializedName("endStation")
    private String endStation;
    @SerializedName("nearestBus")
    private String nearestBus;
    @SerializedName("headway")
    private String headway;
    @SerializedName("busLineName")
    private String busLineName;
    @SerializedName("price")
    private double price;
    @SerializedName("startStation")
    private String startStation;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("busLineId")
    private int busLineId;
    /**
     * Gson creates a list for this List field and parses each array element into a BusListItem; an
     * empty JSON array yields an empty list, while an absent key leaves the field null.
     */
    @SerializedName("busList")
    private List<BusListItem> busList;
    /**
     * The lower-case "updown" differs from the "upDown" key that BusCardBean uses; the annotation
     * must match this JSON spelling exactly, or the field stays 0.
     */
    @SerializedName("updown")
    private int updown;
    /**
     * delflag is kept as the raw string from the JSON, and no code here reads or interprets it.
     */
    @SerializedName("delflag")
    private String delflag;
    @SerializedName("stationDetailList")
    private List<StationDetailListItem> stationDetailList;

    @Override
    public String toString() {
        // busList and stationDetailList print through the list's own toString, which calls
        // toString on each element, so one call dumps every BusListItem in full; a null list
        // prints as null.
        return "BusDetailBean{" +
                "endStation='" + endStation + '\'' +
                ", nearestBus='" + nearestBus + '\'' +
                ", headway='" + headway + '\'' +
                ", busLineName='" + busLineName + '\'' +
                ", price=" + price +
                ", startStation='" + startStation + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", busLineId=" + busLineId +
                ", busList=" + busList +
                ", updown=" + updown +
                ", delflag='" + delflag + '\'' +
                ", stationDetailList=" + stationDetailList +
                '}';
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setNearestBus(String nearestBus) {
        this.nearestBus = nearestBus;
    }

    public String getNearestBus() {
        return nearestBus;
    }

    public void setHeadway(String headway) {
        this.headway = headway;
    }

    public String getHeadway() {
        return headway;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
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

    public void setBusList(List<BusListItem> busList) {
        this.busList = busList;
    }

    /**
     * Returns the stored list itself rather than a copy, so any change the caller makes to it also
     * changes this bean.
     */
    public List<BusListItem> getBusList() {
        return busList;
    }

    public void setUpdown(int updown) {
        this.updown = updown;
    }

    public int getUpdown() {
        return updown;
    }

    public void setDelflag(String delflag) {
        this.delflag = delflag;
    }

    public String getDelflag() {
        return delflag;
    }

    public void setStationDetailList(List<StationDetailListItem> stationDetailList) {
        this.stationDetailList = stationDetailList;
    }

    /**
     * Like getBusList, this returns the bean's own list reference, which may be null when the key
     * was absent.
     */
    public List<StationDetailListItem> getStationDetailList() {
        return stationDetailList;
    }


}
