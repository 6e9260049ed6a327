package cn.galretia.dybus.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * The route overlay with the app's own pictures for the start, the end and the boarding stops,
 * the same ones the line map uses.
 */
public class MyTransitRouteOverlay extends TransitRouteOverlay {

    public MyTransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    protected BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png");
    }

    @Override
    protected BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png");
    }

    @Override
    protected BitmapDescriptor getStationMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("mk_ic_bus_station.png");
    }
}
