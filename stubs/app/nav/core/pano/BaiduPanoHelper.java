// Stand-in for the Baidu panorama lookup service: a panorama exists where the place table marks
// one within 100 m of the point.
package app.nav.core.pano;

import android.content.Context;

import com.amap.api.services.core.PlaceTable;
import com.baidu.lbsapi.model.BaiduPanoData;

public class BaiduPanoHelper {
    /** How close a panorama place must be to count, in metres. */
    public static final double PANO_RANGE = 100;

    private static final BaiduPanoHelper HELPER = new BaiduPanoHelper();

    public static BaiduPanoHelper getHelper(Context context) {
        return HELPER;
    }

    public BaiduPanoData getPanoData(double lng, double lat) {
        return new BaiduPanoData(PlaceTable.nearest(lat, lng, PANO_RANGE, true) != null);
    }
}
