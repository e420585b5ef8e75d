/*
 * Records one history destination: its name, its address and its latitude and longitude, all
 * filled through setters. No constructor is declared, so a new instance holds null strings and 0.0
 * coordinates until its setters are called.
 */
package com.norratix.jigngs202.entity;

/**
 * A destination the user opened, kept in the route history.
 */
public class RouteHistoryBean {
    private String nameEnd;
    private String addressEnd;
    private double latEnd;
    private double lngEnd;

    public String getNameEnd() {
        return nameEnd;
    }

    public void setNameEnd(String nameEnd) {
        this.nameEnd = nameEnd;
    }

    public String getAddressEnd() {
        return addressEnd;
    }

    public void setAddressEnd(String addressEnd) {
        this.addressEnd = addressEnd;
    }

    public double getLatEnd() {
        return latEnd;
    }

    public void setLatEnd(double latEnd) {
        this.latEnd = latEnd;
    }

    public double getLngEnd() {
        return lngEnd;
    }

    public void setLngEnd(double lngEnd) {
        this.lngEnd = lngEnd;
    }
}
