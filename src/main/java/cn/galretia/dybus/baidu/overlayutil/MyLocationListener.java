/*
 * Receives location fixes from the Baidu location SDK and keeps only the latest coordinates. Each
 * callback overwrites the latitude, longitude and LatLng fields and stores the LatLng's string
 * form in app preferences under the key "MYGPS", so other code can read the last known position
 * without holding this listener.
 */
package cn.galretia.dybus.baidu.overlayutil;

import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.utils.PreferencesUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

/**
 * 用户位置监听类
 *
 */
public class MyLocationListener extends BDAbstractLocationListener {
    // 纬度
    private double lat;
    // 经度
    private double lon;
    private LatLng latLng;
    private boolean isFirstLocation = true;

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 获取定位类型、定位时间、反编码信息等
        location.getTime();
        location.getLocationID();
        location.getLocType();
        location.getLatitude();
        location.getLongitude();
        location.getRadius();
        location.getAddrStr();
        location.getCountry();
        location.getCountryCode();
        location.getCity();
        location.getCityCode();
        location.getDistrict();
        location.getStreet();
        location.getStreetNumber();
        location.getLocationDescribe();
        location.getPoiList();
        location.getBuildingID();
        location.getBuildingName();
        location.getFloor();
        //在此处存储定位信息
        lat=location.getLatitude();
        lon=location.getLongitude();
        latLng=new LatLng(lat, lon);
        // The stored value is whatever LatLng.toString produces, so a reader must parse that
        // format; each fix replaces the previous entry.
        PreferencesUtils.putString(AppContext.getInstance(),"MYGPS",latLng.toString());
    }
}
