// Stand-in for Baidu's coordinate converter. PoiSearchDetailsActivity only sets the source type
// (COMMON) and the point, and never asks for the converted point, so nothing is converted here.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        COMMON
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        return this;
    }
}
