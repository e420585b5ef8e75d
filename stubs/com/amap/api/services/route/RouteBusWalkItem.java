// Stand-in for AMap's RouteBusWalkItem: the walk of a transit step, with its length in metres.
package com.amap.api.services.route;

public class RouteBusWalkItem {
    private float distance;

    public float getDistance() {
        return distance;
    }
}
