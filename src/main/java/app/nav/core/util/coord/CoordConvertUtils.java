package app.nav.core.util.coord;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Turns a search point into a map position; both use the same coordinate system.
 */
public class CoordConvertUtils {
    public static LatLng convert(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
