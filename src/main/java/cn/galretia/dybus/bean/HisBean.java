/*
 * Holds one search-history record: start and end addresses, two time strings, and lists of Baidu
 * map LatLng points, all bound by Gson to the annotated keys. The setters store and the getters
 * return the very objects passed in, so changing a list read through getStart or getEnd changes
 * this bean. toString prints all seven fields, and it prints the point lists through the list's
 * own toString.
 */
package cn.galretia.dybus.bean;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HisBean {

    /**
     * Both the field and its key start with a capital U, and setUid takes a lower-case uid, which
     * is why the assignment there needs no this prefix.
     */
    @SerializedName("Uid")
    private String Uid;
    @SerializedName("searchTime")
    private String searchTime;
    @SerializedName("startAddress")
    private String startAddress;
    @SerializedName("endAddress")
    private String endAddress;
    /**
     * Gson parses each array element as a LatLng; an absent key leaves the list null, while an
     * empty array gives an empty list.
     */
    @SerializedName("start")
    private ArrayList<LatLng> start;
    @SerializedName("end")
    private ArrayList<LatLng> end;
    /**
     * searchTimeSecond is a separate string from searchTime, and neither is derived from or
     * checked against the other here.
     */
    @SerializedName("searchTimeSecond")
    private String searchTimeSecond;

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getSearchTimeSecond() {
        return searchTimeSecond;
    }

    public void setSearchTimeSecond(String searchTimeSecond) {
        this.searchTimeSecond = searchTimeSecond;
    }

    public ArrayList<LatLng> getStart() {
        return start;
    }

    @Override
    public String toString() {
        return "HisBean{" +
                "Uid='" + Uid + '\'' +
                ", searchTimeSecond='" + searchTimeSecond + '\'' +
                ", searchTime='" + searchTime + '\'' +
                ", startAddress='" + startAddress + '\'' +
                ", endAddress='" + endAddress + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }

    public void setStart(ArrayList<LatLng> start) {
        this.start = start;
    }

    public ArrayList<LatLng> getEnd() {
        return end;
    }

    public void setEnd(ArrayList<LatLng> end) {
        this.end = end;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

}
