// Stand-in for AMap's geocoding client. Reverse geocoding looks up the nearest place of the local
// place table (PlaceTable) within the query's radius, instead of AMap's server, and answers code
// 1000 on the main thread after the call returns.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("无效的参数");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The table holds one coordinate system, so the query's coordinate type is taken as it is. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Unlike AMap's network request, this never fails: the result always holds a non-null
        // address, which far from every place carries only the nearest city name within
        // CITY_RANGE, or empty text.
        handler.post(() -> {
            LatLonPoint point = query.getPoint();
            PlaceTable.Place p = PlaceTable.nearest(point.getLatitude(), point.getLongitude(), query.getRadius(), false);
            RegeocodeAddress address;
            if (p != null) {
                address = new RegeocodeAddress(p.city + p.address + p.name, p.city,
                        new StreetNumber(p.street, new LatLonPoint(p.lat, p.lng)));
            } else {
                PlaceTable.Place inCity = PlaceTable.nearest(point.getLatitude(), point.getLongitude(), PlaceTable.CITY_RANGE, false);
                String city = inCity == null ? "" : inCity.city;
                address = new RegeocodeAddress(city, city, null);
            }
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            }
        });
    }
}
