/*
 * Holds one vehicle record from the busList of a line detail, parsed by Gson with each field bound
 * to its annotated JSON key. Position comes as the doubles lat and lon, azimuth, speed, maxSpeed
 * and seating are ints, and the remaining values are strings and ids copied as received. Gson
 * writes the fields directly by reflection and leaves absent keys null or 0. The getters and
 * setters are plain reads and writes with no checks, so no range is enforced on any value.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

public class BusListItem {

    @SerializedName("fleet")
    private String fleet;
    /**
     * createUserId is a String while busId and busLineId are ints; Gson's string parsing keeps a
     * numeric JSON value as its literal text, so 17 becomes "17".
     */
    @SerializedName("createUserId")
    private String createUserId;
    @SerializedName("pcMac")
    private String pcMac;
    /**
     * lon and lat are doubles with no range check, and a record whose keys were absent reports 0.0
     * for both, which is itself a valid coordinate, so a missing position cannot be told from a
     * real one by value alone.
     */
    @SerializedName("lon")
    private double lon;
    /**
     * azimuth, speed and maxSpeed are ints, so Gson rejects a JSON number with a fractional part
     * such as 12.5, while 12.0 parses to 12.
     */
    @SerializedName("azimuth")
    private int azimuth;
    @SerializedName("pcIp")
    private String pcIp;
    @SerializedName("speed")
    private int speed;
    @SerializedName("spareFlag")
    private String spareFlag;
    @SerializedName("pcBrand")
    private String pcBrand;
    @SerializedName("pcNumber")
    private String pcNumber;
    @SerializedName("stationName")
    private String stationName;
    /**
     * delflag is held as the raw JSON string, and nothing here reads or interprets it.
     */
    @SerializedName("delflag")
    private String delflag;
    @SerializedName("simNumber")
    private String simNumber;
    @SerializedName("lat")
    private double lat;
    /**
     * stationId is an int while stationNo below is a String, and each binds to its own key;
     * neither value is derived from the other here.
     */
    @SerializedName("stationId")
    private int stationId;
    @SerializedName("busId")
    private int busId;
    @SerializedName("updateUserId")
    private String updateUserId;
    @SerializedName("stationNo")
    private String stationNo;
    @SerializedName("updateUser")
    private String updateUser;
    /**
     * busStatus is stored as the raw string from the JSON with no set of allowed values enforced.
     */
    @SerializedName("busStatus")
    private String busStatus;
    @SerializedName("maxSpeed")
    private int maxSpeed;
    @SerializedName("plateNumber")
    private String plateNumber;
    /**
     * seating is an int with no lower bound, so a negative JSON value is stored unchanged.
     */
    @SerializedName("seating")
    private int seating;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("createUser")
    private String createUser;
    /**
     * busLineId repeats the line key at the vehicle level, and nothing here checks it against the
     * busLineId of the enclosing BusDetailBean.
     */
    @SerializedName("busLineId")
    private int busLineId;

    /**
     * mainDriverId is declared apart from the other fields but binds the same way; an absent key
     * or a JSON null leaves it at 0, because Gson does not assign null to a primitive field.
     */
    @SerializedName("mainDriverId")
    private int mainDriverId;

    public void setFleet(String fleet) {
        this.fleet = fleet;
    }

    public String getFleet() {
        return fleet;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setPcMac(String pcMac) {
        this.pcMac = pcMac;
    }

    public String getPcMac() {
        return pcMac;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLon() {
        return lon;
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public void setPcIp(String pcIp) {
        this.pcIp = pcIp;
    }

    public String getPcIp() {
        return pcIp;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpareFlag(String spareFlag) {
        this.spareFlag = spareFlag;
    }

    public String getSpareFlag() {
        return spareFlag;
    }

    public void setPcBrand(String pcBrand) {
        this.pcBrand = pcBrand;
    }

    public String getPcBrand() {
        return pcBrand;
    }

    public void setPcNumber(String pcNumber) {
        this.pcNumber = pcNumber;
    }

    public String getPcNumber() {
        return pcNumber;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setDelflag(String delflag) {
        this.delflag = delflag;
    }

    public String getDelflag() {
        return delflag;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public int getBusId() {
        return busId;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setBusStatus(String busStatus) {
        this.busStatus = busStatus;
    }

    public String getBusStatus() {
        return busStatus;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setSeating(int seating) {
        this.seating = seating;
    }

    public int getSeating() {
        return seating;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setBusLineId(int busLineId) {
        this.busLineId = busLineId;
    }

    public int getBusLineId() {
        return busLineId;
    }

    public void setMainDriverId(int mainDriverId){
        this.mainDriverId = mainDriverId;
    }

    public int getMainDriverId(){
        return mainDriverId;
    }

    @Override
    public String toString() {
        // Strings print quoted and numbers unquoted, so a record with lat 0.0 and a null
        // plateNumber shows lat=0.0 and plateNumber='null'; all twenty-seven fields appear in
        // declaration order.
        return "BusListItem{" +
                "fleet='" + fleet + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", pcMac='" + pcMac + '\'' +
                ", lon=" + lon +
                ", azimuth=" + azimuth +
                ", pcIp='" + pcIp + '\'' +
                ", speed=" + speed +
                ", spareFlag='" + spareFlag + '\'' +
                ", pcBrand='" + pcBrand + '\'' +
                ", pcNumber='" + pcNumber + '\'' +
                ", stationName='" + stationName + '\'' +
                ", delflag='" + delflag + '\'' +
                ", simNumber='" + simNumber + '\'' +
                ", lat=" + lat +
                ", stationId=" + stationId +
                ", busId=" + busId +
                ", updateUserId='" + updateUserId + '\'' +
                ", stationNo='" + stationNo + '\'' +
                ", updateUser='" + updateUser + '\'' +
                ", busStatus='" + busStatus + '\'' +
                ", maxSpeed=" + maxSpeed +
                ", plateNumber='" + plateNumber + '\'' +
                ", seating=" + seating +
                ", createTime='" + createTime + '\'' +
                ", createUser='" + createUser + '\'' +
                ", busLineId=" + busLineId +
                ", mainDriverId=" + mainDriverId +
                '}';
    }
}
