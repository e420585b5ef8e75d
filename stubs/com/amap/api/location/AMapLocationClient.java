// Stand-in for AMap's location client. Fixes come from Android's LocationManager (GPS provider,
// updates on the main looper, plus the last known fix at start); city, adcode, street and address
// come from the nearest place of the place table within its city range.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

public class AMapLocationClient {
    /** AMap's error code for a missing location permission. */
    private static final int ERROR_NO_PERMISSION = 12;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener gpsListener = this::deliver;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            postError(ERROR_NO_PERMISSION, "缺少定位权限");
            return;
        }
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, gpsListener, Looper.getMainLooper());
            started = true;
            final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                handler.post(() -> deliver(last));
            }
        } catch (SecurityException e) {
            postError(ERROR_NO_PERMISSION, "缺少定位权限");
        }
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (started) {
            manager.removeUpdates(gpsListener);
            started = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        PlaceTable.Place p = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude(), PlaceTable.CITY_RANGE, false);
        if (p != null) {
            location.city = p.city;
            location.adCode = p.adcode;
            location.street = p.street;
            location.address = p.city + p.address + "靠近" + p.name;
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void postError(final int code, final String info) {
        handler.post(() -> {
            AMapLocation location = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
            location.errorCode = code;
            location.errorInfo = info;
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }
}
