// Stand-in for the Baidu map SDK's MapStatusUpdate (no SDK here): a change to the map's centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    // Null leaves the centre as it is.
    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
