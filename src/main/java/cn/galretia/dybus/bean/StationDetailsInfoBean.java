/*
 * Holds one bus line entry with an id, a name, a type and an updown value, read and written
 * through getters and setters and printed by toString. The fields carry no annotations, so any
 * name-based mapping relies on the field names as written.
 */
package cn.galretia.dybus.bean;

public class StationDetailsInfoBean {
    private int busLineId;  //线路编号
    private String busLineName;//线路名称
    private String busLineType;
    /**
     * This is a boxed Integer, unlike busLineId, so it can stay null when unset. Unboxing a null
     * result of getUpdown into an int throws a NullPointerException.
     */
    private Integer updown;

    public int getBusLineId() {
        return busLineId;
    }

    @Override
    public String toString() {
        return "StationDetailsInfoBean{" +
                "busLineId=" + busLineId +
                ", busLineName='" + busLineName + '\'' +
                ", busLineType='" + busLineType + '\'' +
                ", updown=" + updown +
                '}';
    }

    public void setBusLineId(int busLineId) {
        this.busLineId = busLineId;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public Integer getUpdown() {
        return updown;
    }

    public void setUpdown(Integer updown) {
        this.updown = updown;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public void setBusLineType(String busLineType) {
        this.busLineType = busLineType;
    }
}
