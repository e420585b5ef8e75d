// Stand-in for AMap's BusStep: one step of a transit plan; each part is null when the step has none.
package com.amap.api.services.route;

public class BusStep {
    private RouteBusWalkItem walk;
    private RouteBusLineItem busLine;
    private RouteRailwayItem railway;
    private TaxiItem taxi;

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public TaxiItem getTaxi() {
        return taxi;
    }
}
