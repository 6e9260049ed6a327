/*
 * Holds one bus-line summary that Gson parses from a JSON object, with each field bound to the key
 * named in its @SerializedName annotation. Gson creates the object through the implicit
 * no-argument constructor and writes the private fields directly by reflection, so the setters are
 * not used during parsing and only matter to code that builds or edits a card by hand. A key
 * absent from the JSON leaves its field at the Java default: null for strings, 0 for ints and 0.0
 * for price.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

public class BusCardBean {

    /**
     * pos is a plain int with no range check; getPos and setPos read and write it without
     * validation.
     */
    @SerializedName("pos")
    private int pos;
    @SerializedName("endStation")
    private String endStation;
    @SerializedName("busLineName")
    private String busLineName;
    @SerializedName("busLineType")
    private String busLineType;
    /**
     * price is a double here, so a fractional value such as 2.5 survives parsing, whereas
     * BusLineListItem stores the same key as an int.
     */
    @SerializedName("price")
    private double price;
    @SerializedName("nearestBus")
    private String nearestBus;
    /**
     * Gson's string parsing also accepts a JSON number for a String field and keeps its literal
     * text, so a headway of 10 becomes "10".
     */
    @SerializedName("headway")
    private String headway;
    @SerializedName("startStation")
    private String startStation;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("busLineId")
    private int busLineId;
    /**
     * The key is spelled "upDown" with a capital D, while BusDetailBean reads "updown"; each
     * annotation must match its own JSON exactly, or the value does not bind and stays 0.
     */
    @SerializedName("upDown")
    private int upDown;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public String toString() {
        // Null strings print as the text null inside the quotes, so a null endStation gives
        // endStation='null'; numbers print unquoted, so a price of 2 appears as price=2.0.
        return "BusCardBean{" +
                "pos=" + pos +
                ", endStation='" + endStation + '\'' +
                ", busLineName='" + busLineName + '\'' +
                ", busLineType='" + busLineType + '\'' +
                ", price=" + price +
                ", nearestBus='" + nearestBus + '\'' +
                ", headway='" + headway + '\'' +
                ", startStation='" + startStation + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", busLineId=" + busLineId +
                ", upDown=" + upDown +
                '}';
    }

    public int getUpDown() {
        return upDown;
    }

    public void setUpDown(int upDown) {
        this.upDown = upDown;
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

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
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
