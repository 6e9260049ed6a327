// Stand-in for the Baidu search SDK's VehicleInfo (no SDK here): the bus line of a transit step
// and how many stops it passes. Parcelable, as it travels with the route lines.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleInfo implements Parcelable {

    private final String title;
    private final int passStationNum;

    public VehicleInfo(String title, int passStationNum) {
        this.title = title;
        this.passStationNum = passStationNum;
    }

    protected VehicleInfo(Parcel in) {
        title = in.readString();
        passStationNum = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(passStationNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel in) {
            return new VehicleInfo(in);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };
}
