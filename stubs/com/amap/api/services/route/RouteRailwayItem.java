// Stand-in for AMap's RouteRailwayItem: the train ride of a transit step (no member is called).
package com.amap.api.services.route;

public class RouteRailwayItem {
}
