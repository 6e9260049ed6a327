// Stand-in for the Baidu map SDK's CoordType (no SDK here): the coordinate systems it takes.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
