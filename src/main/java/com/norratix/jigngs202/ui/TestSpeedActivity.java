/*
 * Shows the current speed in km/h from location fixes requested every second. Once location
 * permission is granted, startLocation creates a single high-accuracy client; onLocationChanged
 * converts each good fix's speed, and onDestroy stops and releases the client.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;

import lib.common.core.util.PermissionConstants;
import lib.common.core.util.PermissionUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityTestSpeedBinding;

import java.util.Locale;

/**
 * Speedometer: the speed of each location fix, in km/h.
 */
public class TestSpeedActivity extends BaseActivity<ActivityTestSpeedBinding> implements AMapLocationListener {
    /**
     * Null until startLocation succeeds and again after onDestroy; a non-null value means a client
     * already exists.
     */
    private AMapLocationClient locationClient;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_test_speed;
    }

    @Override
    public void init() {
        getCustomTitle("测速");
        PermissionUtils.requestPermission(this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                startLocation();
            }

            @Override
            public void onDenied() {
                viewBinding.tvHint.setText("没有定位权限");
            }
        });
    }

    private void startLocation() {
        // This guard means that if startLocation runs a second time, no second client is created.
        if (locationClient != null) {
            return;
        }
        try {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests a fix every 1000 ms.
            option.setInterval(1000);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes with a non-zero error code are dropped and the last speed stays shown. For
        // example, a good fix at 10 m/s displays "36.0 km/h".
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        // Location speeds are in metres per second.
        viewBinding.tvSpeed.setText(String.format(Locale.CHINA, "%.1f km/h", location.getSpeed() * 3.6f));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Stops updates and releases the client, then nulls the field so no further calls
            // reach it.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
