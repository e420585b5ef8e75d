// Stand-in for AMap's GeocodeResult (address to point). The project only receives it in a
// listener method; nothing here starts a forward geocode.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private List<GeocodeAddress> addresses;

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
