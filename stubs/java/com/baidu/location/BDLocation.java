// Stand-in for the Baidu location SDK's BDLocation (no SDK here): one location fix made by the
// LocationClient stand-in.
package com.baidu.location;

import java.util.Collections;
import java.util.List;

/**
 * Holds one fix that LocationClient builds through the package-private constructor. Unlike the
 * SDK, whose fixes can carry a street, a city code, a description, nearby places and indoor data,
 * those getters here always give null or an empty list.
 */
public class BDLocation {

    private final String time;
    private final String locationId;
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String country;
    private final String countryCode;
    private final String city;
    private final String district;
    private final String addrStr;

    BDLocation(String time, String locationId, int locType, double latitude, double longitude, float radius,
               String country, String countryCode, String city, String district, String addrStr) {
        this.time = time;
        this.locationId = locationId;
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.country = country;
        this.countryCode = countryCode;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    public String getTime() {
        return time;
    }

    public String getLocationID() {
        return locationId;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    /** No city codes are known to the stand-in. */
    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    /** The stand-in knows no streets. */
    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    /** The stand-in knows no places around the fix. */
    public List<Object> getPoiList() {
        return Collections.emptyList();
    }

    /** Indoor fixes are not made by the stand-in. */
    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public String getFloor() {
        return null;
    }
}
