// Stand-in for AMap's RouteBusWalkItem: the walk of a transit step, with its length in metres.
package com.amap.api.services.route;

public class RouteBusWalkItem {
    private final float distance;

    public RouteBusWalkItem(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
