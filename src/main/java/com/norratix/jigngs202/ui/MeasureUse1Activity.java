/*
 * A map where every tap appends a point; draw() then rebuilds the markers, the line or polygon,
 * and the result text from the full point list. Mode 0 sums segment lengths and mode 1 computes
 * the enclosed area. The MapView gets each lifecycle callback forwarded, as the map SDK requires,
 * from onCreate through onSaveInstanceState. The camera starts at the last known location only
 * when one exists.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivityMeasureUse1Binding;
import com.norratix.jigngs202.entity.PoiBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Measuring on the map: each tap adds a point; mode 0 shows the length of the path through the
 * points, mode 1 the area they enclose.
 */
public class MeasureUse1Activity extends BaseActivity<ActivityMeasureUse1Binding> {
    /**
     * Tapped points in tap order; this list only ever grows.
     */
    private final List<LatLng> points = new ArrayList<>();
    private AMap aMap;
    /**
     * 0 measures distance; any other value measures area.
     */
    private int mode;

    public static void startAc(Context context, int mode) {
        Intent it = new Intent(context, MeasureUse1Activity.class);
        it.putExtra("mode", mode);
        context.startActivity(it);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_measure_use1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the saved state to the MapView, as the map SDK requires before the map is used.
        viewBinding.mapView.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        mode = getIntent().getIntExtra("mode", 0);
        getCustomTitle(mode == 0 ? "测距离" : "测面积");
        aMap = viewBinding.mapView.getMap();
        PoiBean me = MyApplication.getInstance().getLocationInfo();
        // A coordinate of 0 counts as "no fix", and the camera then stays at the map's default
        // view.
        if (me.getLatitude() != 0 && me.getLongitude() != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(me.getLatitude(), me.getLongitude()), 16));
        }
        aMap.setOnMapClickListener(latLng -> {
            points.add(latLng);
            draw();
        });
    }

    private void draw() {
        // Removes every marker and shape first, so each redraw starts empty instead of stacking
        // duplicates.
        aMap.clear();
        for (LatLng point : points) {
            aMap.addMarker(new MarkerOptions().position(point));
        }
        if (mode == 0) {
            float length = 0;
            // Adds up the distances in metres between consecutive points: taps A, B, C with AB =
            // 100 m and BC = 50 m give 150.0. A single point gives 0.
            for (int i = 1; i < points.size(); i++) {
                length += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
            }
            // A polyline needs at least two points.
            if (points.size() > 1) {
                aMap.addPolyline(new PolylineOptions().addAll(points));
            }
            viewBinding.tvResult.setText(String.format(Locale.CHINA, "距离：%.1f 米", length));
        } else {
            // Area needs at least three points, and fewer show 0.0. The polygon closes from the
            // last point back to the first.
            float area = points.size() > 2 ? AMapUtils.calculateArea(points) : 0;
            if (points.size() > 2) {
                aMap.addPolygon(new PolygonOptions().addAll(points));
            }
            viewBinding.tvResult.setText(String.format(Locale.CHINA, "面积：%.1f 平方米", area));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes rendering with the activity.
        viewBinding.mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map pauses rendering with the activity.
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
        // Lets the MapView add its own state to the Bundle it later gets back in onCreate.
        viewBinding.mapView.onSaveInstanceState(outState);
    }
}
