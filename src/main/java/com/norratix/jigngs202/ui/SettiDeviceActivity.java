/*
 * Sets each map switch from the value stored in SettingConfig, then writes every later toggle
 * straight back to SettingConfig.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivitySettiDeviceBinding;
import com.norratix.jigngs202.entity.SettingConfig;

/**
 * Map settings: each switch is kept in SettingConfig at once.
 */
public class SettiDeviceActivity extends BaseActivity<ActivitySettiDeviceBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_setti_device;
    }

    @Override
    public void init() {
        getCustomTitle("地图设置");
        viewBinding.swZoom.setChecked(SettingConfig.isZoomGesturesEnabled());
        viewBinding.swOverlook.setChecked(SettingConfig.isOverlookEnable());
        viewBinding.swRotate.setChecked(SettingConfig.isRotateEnable());
        viewBinding.swTraffic.setChecked(SettingConfig.isTrafficEnable());
        // The listeners are attached after setChecked, so setting the initial state does not write
        // back into SettingConfig.
        viewBinding.swZoom.setOnCheckedChangeListener((v, checked) -> SettingConfig.setZoomGesturesEnabled(checked));
        viewBinding.swOverlook.setOnCheckedChangeListener((v, checked) -> SettingConfig.setOverlookEnable(checked));
        viewBinding.swRotate.setOnCheckedChangeListener((v, checked) -> SettingConfig.setRotateEnable(checked));
        viewBinding.swTraffic.setOnCheckedChangeListener((v, checked) -> SettingConfig.setTrafficEnable(checked));
    }
}
