/*
 * Read-only holder of a transit line's name and BusType; this class offers no way to set either.
 */
package com.norratix.jigngs202.entity;

/**
 * One line of a transit route: its name and whether it is a bus or a subway.
 */
public class BusRouteModel {
    private String routeName;
    private BusType busType;

    public String getRouteName() {
        return routeName;
    }

    public BusType getBusType() {
        return busType;
    }
}
