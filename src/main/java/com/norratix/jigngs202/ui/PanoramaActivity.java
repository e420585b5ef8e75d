/*
 * Shows the street-view panorama for the PoiBean passed as the "poi" extra, titled with its name.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityPanoramaBinding;
import com.norratix.jigngs202.entity.PoiBean;

/**
 * The street view at the place passed as the extra "poi".
 */
public class PanoramaActivity extends BaseActivity<ActivityPanoramaBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_panorama;
    }

    @Override
    public void init() {
        PoiBean poi = getIntent().getParcelableExtra("poi");
        // Without a place there is nothing to show, so the screen closes at once.
        if (poi == null) {
            finish();
            return;
        }
        // An empty name falls back to the generic street-view title.
        getCustomTitle(TextUtils.isEmpty(poi.getName()) ? "街景" : poi.getName());
        // Note the argument order: longitude first, then latitude.
        viewBinding.panoramaView.setPanorama(poi.getLongitude(), poi.getLatitude());
    }
}
