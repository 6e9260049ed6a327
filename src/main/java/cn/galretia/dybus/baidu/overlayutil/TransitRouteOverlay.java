package cn.galretia.dybus.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one transit route: a line along each step (blue where a vehicle is taken, grey where
 * the rider walks), a marker where each vehicle is boarded, and markers at the route's start and
 * end. The pictures come from getStartMarker, getTerminalMarker and getStationMarker.
 */
public abstract class TransitRouteOverlay extends OverlayManager implements BaiduMap.OnMarkerClickListener {
    private static final int LINE_WIDTH = 10;
    private static final int RIDE_COLOR = 0xFF1E88E5;
    private static final int WALK_COLOR = 0xFF9E9E9E;

    private TransitRouteLine mRouteLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null) {
            return options;
        }
        if (mRouteLine.getAllStep() != null) {
            for (TransitRouteLine.TransitStep step : mRouteLine.getAllStep()) {
                boolean walking = step.getStepType()
                        == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
                List<LatLng> points = step.getWayPoints();
                if (points != null && points.size() >= 2) {
                    options.add(new PolylineOptions().width(LINE_WIDTH)
                            .color(walking ? WALK_COLOR : RIDE_COLOR).points(points));
                }
                if (!walking) {
                    addMarker(options, step.getEntrance(), getStationMarker());
                }
            }
        }
        addMarker(options, mRouteLine.getStarting(), getStartMarker());
        addMarker(options, mRouteLine.getTerminal(), getTerminalMarker());
        return options;
    }

    private static void addMarker(List<OverlayOptions> options, RouteNode node,
            BitmapDescriptor icon) {
        if (node != null && node.getLocation() != null) {
            options.add(new MarkerOptions().position(node.getLocation()).icon(icon));
        }
    }

    /**
     * The picture at the route's start.
     */
    protected abstract BitmapDescriptor getStartMarker();

    /**
     * The picture at the route's end.
     */
    protected abstract BitmapDescriptor getTerminalMarker();

    /**
     * The picture where a vehicle is boarded.
     */
    protected abstract BitmapDescriptor getStationMarker();

    /**
     * The markers only show where things are; a tap on one is left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
