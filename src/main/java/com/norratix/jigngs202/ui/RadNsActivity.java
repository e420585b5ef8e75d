/*
 * Hosts RadarFragment in radar_container under its own title.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityRadNsBinding;

/**
 * Hosts the satellite radar page as a screen of its own.
 */
public class RadNsActivity extends BaseActivity<ActivityRadNsBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_rad_ns;
    }

    @Override
    public void init() {
        getCustomTitle("卫星雷达");
        // After recreation the FragmentManager has already restored the fragment, so this check
        // keeps a second one from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.radar_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.radar_container, new RadarFragment())
                    .commit();
        }
    }
}
