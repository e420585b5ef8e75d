// Stand-in for AMap's TaxiItem: the taxi ride of a transit step (no member is called).
package com.amap.api.services.route;

public class TaxiItem {
}
