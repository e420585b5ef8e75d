// Stand-in for AMap's BusStep: one step of a transit plan; each part is null when the step has none.
package com.amap.api.services.route;

public class BusStep {
    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;
    private final RouteRailwayItem railway;
    private final TaxiItem taxi;

    public BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine, RouteRailwayItem railway, TaxiItem taxi) {
        this.walk = walk;
        this.busLine = busLine;
        this.railway = railway;
        this.taxi = taxi;
    }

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
