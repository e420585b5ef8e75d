// Stand-in for AMap's RouteBusLineItem: the bus ride of a transit step (no member is called).
package com.amap.api.services.route;

public class RouteBusLineItem {
}
