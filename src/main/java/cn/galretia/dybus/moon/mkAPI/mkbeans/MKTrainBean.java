/*
 * Plain bean of String fields, each null until its setter runs. successcode and data sit at the
 * top; the rest are named for one train's details: code, type, cities, times, distance, cost time
 * and status, a run of short upper-case fields, paired _YP fields, price and seat codes, and an
 * info text. Getters return the stored reference untouched and setters assign without checks.
 * equals and hashCode are not overridden, so two beans holding the same values are still unequal.
 */
package cn.galretia.dybus.moon.mkAPI.mkbeans;

public class MKTrainBean {

    /**
     * Held as a String, so callers comparing it must allow for null.
     */
    private String successcode;

    public String getSuccesscode() {
        return successcode;
    }

    public void setSuccesscode(String successcode) {
        this.successcode = successcode;
    }

    /**
     * Holds whatever text is set, unparsed; any structure inside it is for the caller to decode.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    private String TrainCode;

    private String TrainType;
    private String StartCity;
    private String StartTime;
    private String OrderStatus;
    private String EndCity;
    private String EndTime;
    /**
     * Distance and CostTime are text like every other field, so arithmetic needs a parse that
     * handles null and non-numeric values.
     */
    private String Distance;
    private String CostTime;

    /**
     * These short upper-case fields are plain Strings with no link between them in code; their
     * accessors use the exact names, e.g. getTDZ and setRZ1.
     */
    private String TDZ;
    private String YZ;
    private String RZ;
    private String RZ1;
    private String YWS;
    private String YWZ;
    private String YWX;
    private String RWS;
    private String GWS;
    private String GWX;
    private String SWZ;
    /**
     * Each _YP field is separate storage from the field with the matching prefix; setting one
     * leaves the other unchanged.
     */
    private String TDZ_YP;
    /**
     * OverNight is a String, not a boolean, so any yes/no meaning depends on how the caller
     * compares it.
     */
    private String OverNight;
    private String PriceCode;
    private String SeatCode;
    private String YZ_YP;
    private String RZ_YP;
    private String RZ2_YP;
    private String RZ1_YP;
    private String YW_YP;
    private String RW_YP;
    private String GW_YP;
    private String SWZ_YP;
    private String WZ_YP;
    private String Info;

    public String getTrainCode() {
        return TrainCode;
    }

    /**
     * The parameter is lowerCamel and the field is capitalised, so a bare assignment reaches the
     * field.
     */
    public void setTrainCode(String trainCode) {
        TrainCode = trainCode;
    }

    public String getTrainType() {
        return TrainType;
    }

    public void setTrainType(String trainType) {
        TrainType = trainType;
    }

    public String getStartCity() {
        return StartCity;
    }

    public void setStartCity(String startCity) {
        StartCity = startCity;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getEndCity() {
        return EndCity;
    }

    public void setEndCity(String endCity) {
        EndCity = endCity;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getCostTime() {
        return CostTime;
    }

    public void setCostTime(String costTime) {
        CostTime = costTime;
    }

    public String getTDZ() {
        return TDZ;
    }

    /**
     * Here the parameter has the field's exact name and shadows it; without this. the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setTDZ(String TDZ) {
        this.TDZ = TDZ;
    }

    public String getYZ() {
        return YZ;
    }

    public void setYZ(String YZ) {
        this.YZ = YZ;
    }

    public String getRZ() {
        return RZ;
    }

    public void setRZ(String RZ) {
        this.RZ = RZ;
    }

    public String getRZ1() {
        return RZ1;
    }

    public void setRZ1(String RZ1) {
        this.RZ1 = RZ1;
    }

    public String getYWS() {
        return YWS;
    }

    public void setYWS(String YWS) {
        this.YWS = YWS;
    }

    public String getYWZ() {
        return YWZ;
    }

    public void setYWZ(String YWZ) {
        this.YWZ = YWZ;
    }

    public String getYWX() {
        return YWX;
    }

    public void setYWX(String YWX) {
        this.YWX = YWX;
    }

    public String getRWS() {
        return RWS;
    }

    public void setRWS(String RWS) {
        this.RWS = RWS;
    }

    public String getGWS() {
        return GWS;
    }

    public void setGWS(String GWS) {
        this.GWS = GWS;
    }

    public String getGWX() {
        return GWX;
    }

    public void setGWX(String GWX) {
        this.GWX = GWX;
    }

    public String getSWZ() {
        return SWZ;
    }

    public void setSWZ(String SWZ) {
        this.SWZ = SWZ;
    }

    public String getTDZ_YP() {
        return TDZ_YP;
    }

    public void setTDZ_YP(String TDZ_YP) {
        this.TDZ_YP = TDZ_YP;
    }

    public String getOverNight() {
        return OverNight;
    }

    public void setOverNight(String overNight) {
        OverNight = overNight;
    }

    public String getPriceCode() {
        return PriceCode;
    }

    public void setPriceCode(String priceCode) {
        PriceCode = priceCode;
    }

    public String getSeatCode() {
        return SeatCode;
    }

    public void setSeatCode(String seatCode) {
        SeatCode = seatCode;
    }

    public String getYZ_YP() {
        return YZ_YP;
    }

    public void setYZ_YP(String YZ_YP) {
        this.YZ_YP = YZ_YP;
    }

    public String getRZ_YP() {
        return RZ_YP;
    }

    public void setRZ_YP(String RZ_YP) {
        this.RZ_YP = RZ_YP;
    }

    public String getRZ2_YP() {
        return RZ2_YP;
    }

    public void setRZ2_YP(String RZ2_YP) {
        this.RZ2_YP = RZ2_YP;
    }

    public String getRZ1_YP() {
        return RZ1_YP;
    }

    public void setRZ1_YP(String RZ1_YP) {
        this.RZ1_YP = RZ1_YP;
    }

    public String getYW_YP() {
        return YW_YP;
    }

    public void setYW_YP(String YW_YP) {
        this.YW_YP = YW_YP;
    }

    public String getRW_YP() {
        return RW_YP;
    }

    public void setRW_YP(String RW_YP) {
        this.RW_YP = RW_YP;
    }

    public String getGW_YP() {
        return GW_YP;
    }

    public void setGW_YP(String GW_YP) {
        this.GW_YP = GW_YP;
    }

    public String getSWZ_YP() {
        return SWZ_YP;
    }

    public void setSWZ_YP(String SWZ_YP) {
        this.SWZ_YP = SWZ_YP;
    }

    public String getWZ_YP() {
        return WZ_YP;
    }

    public void setWZ_YP(String WZ_YP) {
        this.WZ_YP = WZ_YP;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }
}
