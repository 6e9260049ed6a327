/*
 * Holds one station detail record as Gson reads it. Each field's @SerializedName key equals its
 * own name, so JSON keys map one to one and renaming a Java field keeps the mapping. There is no
 * logic beyond plain getters and setters and a toString used for printing.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 站点详情数组
 */
public class StationDetailListItem {

    /**
     * Keys missing from the JSON leave the defaults: 0 for the int fields, 0.0 for the doubles and
     * null for the Strings.
     */
    @SerializedName("inAzimuth")
    private int inAzimuth;

    /**
     * The in and out values form two parallel groups of coordinates and azimuth. Nothing checks
     * their ranges, so any number the JSON carries is stored as is.
     */
    @SerializedName("inLat")
    private double inLat;

    @SerializedName("inLon")
    private double inLon;

    @SerializedName("outAzimuth")
    private int outAzimuth;

    @SerializedName("outLat")
    private double outLat;

    @SerializedName("outLon")
    private double outLon;

    @SerializedName("stationDesc")
    private String stationDesc;

    @SerializedName("stationDetailId")
    private int stationDetailId;

    @SerializedName("stationId")
    private int stationId;

    @SerializedName("stationName")
    private String stationName;

    /**
     * stationNo is a String while stationId and stationDetailId are ints. A JSON number under this
     * key is read into text by Gson, and zero-padded values keep their leading digits.
     */
    @SerializedName("stationNo")
    private String stationNo;

    @Override
    public String toString() {
        // Prints all eleven fields, but not in declaration order. String fields are wrapped in
        // single quotes, so an unset stationName prints as stationName='null'.
        return "StationDetailListItem{" +
                "inLat=" + inLat +
                ", stationDetailId=" + stationDetailId +
                ", outLat=" + outLat +
                ", stationDesc='" + stationDesc + '\'' +
                ", inAzimuth=" + inAzimuth +
                ", stationNo='" + stationNo + '\'' +
                ", outAzimuth=" + outAzimuth +
                ", stationName='" + stationName + '\'' +
                ", inLon=" + inLon +
                ", outLon=" + outLon +
                ", stationId=" + stationId +
                '}';
    }

    /**
     * Setters store the value as given with no validation, and getters return it unchanged.
     */
    public void setInLat(double inLat) {
        this.inLat = inLat;
    }

    public double getInLat() {
        return inLat;
    }

    public void setStationDetailId(int stationDetailId) {
        this.stationDetailId = stationDetailId;
    }

    public int getStationDetailId() {
        return stationDetailId;
    }

    public void setOutLat(double outLat) {
        this.outLat = outLat;
    }

    public double getOutLat() {
        return outLat;
    }

    public void setStationDesc(String stationDesc) {
        this.stationDesc = stationDesc;
    }

    public String getStationDesc() {
        return stationDesc;
    }

    public void setInAzimuth(int inAzimuth) {
        this.inAzimuth = inAzimuth;
    }

    public int getInAzimuth() {
        return inAzimuth;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setOutAzimuth(int outAzimuth) {
        this.outAzimuth = outAzimuth;
    }

    public int getOutAzimuth() {
        return outAzimuth;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setInLon(double inLon) {
        this.inLon = inLon;
    }

    public double getInLon() {
        return inLon;
    }

    public void setOutLon(double outLon) {
        this.outLon = outLon;
    }

    public double getOutLon() {
        return outLon;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getStationId() {
        return stationId;
    }
}
