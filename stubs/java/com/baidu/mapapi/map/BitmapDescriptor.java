// Stand-in for the Baidu map SDK's BitmapDescriptor (no SDK here): a marker picture that was read
// (the stand-in draws no map).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
