// Stand-in for Baidu's panorama data: whether a street panorama exists at the asked point.
package com.baidu.lbsapi.model;

public class BaiduPanoData {
    private final boolean streetPano;

    public BaiduPanoData(boolean streetPano) {
        this.streetPano = streetPano;
    }

    public boolean hasStreetPano() {
        return streetPano;
    }
}
