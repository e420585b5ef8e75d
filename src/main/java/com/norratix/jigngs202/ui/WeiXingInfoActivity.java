/*
 * Shows the map in satellite mode, with a marker and a zoom-16 camera at MyApplication's last
 * location when one exists. The MapView gets each lifecycle callback forwarded from the activity.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivityWeiXingInfoBinding;
import com.norratix.jigngs202.entity.PoiBean;

/**
 * The satellite map at the user's location.
 */
public class WeiXingInfoActivity extends BaseActivity<ActivityWeiXingInfoBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_wei_xing_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the saved state to the MapView, as the map SDK requires before getMap is used.
        viewBinding.mapView.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        getCustomTitle("卫星地图");
        AMap aMap = viewBinding.mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        PoiBean me = MyApplication.getInstance().getLocationInfo();
        // A coordinate of 0 counts as "no fix"; then there is no marker and the camera stays at
        // the default view.
        if (me.getLatitude() != 0 && me.getLongitude() != 0) {
            LatLng latLng = new LatLng(me.getLatitude(), me.getLongitude());
            aMap.addMarker(new MarkerOptions().position(latLng));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes rendering.
        viewBinding.mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map pauses rendering.
        viewBinding.mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the MapView frees its resources.
        viewBinding.mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView add its state to the Bundle that onCreate later passes back.
        viewBinding.mapView.onSaveInstanceState(outState);
    }
}
