// Stand-in for AMap's RegeocodeAddress: formatted address, city and (when a place was found
// within the radius) its street number.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final StreetNumber streetNumber;

    RegeocodeAddress(String formatAddress, String city, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.streetNumber = streetNumber;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    /** null when no place lies within the query's radius. */
    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
