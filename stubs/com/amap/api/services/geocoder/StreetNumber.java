// Stand-in for AMap's StreetNumber: the street of the found place and its position.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class StreetNumber {
    private final String street;
    private final LatLonPoint latLonPoint;

    StreetNumber(String street, LatLonPoint latLonPoint) {
        this.street = street;
        this.latLonPoint = latLonPoint;
    }

    public String getStreet() {
        return street;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
