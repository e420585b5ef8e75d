// Stand-in for AMap's GeocodeAddress, the element type of GeocodeResult's list (no member is called).
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
