/*
 * Connects each tool button in init to start its own screen. Every screen is started from this
 * activity, which stays on the back stack beneath it.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.os.Bundle;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityAppToolsBinding;

/**
 * The tools list: each button opens one tool screen.
 */
public class AppToolsActivity extends BaseActivity<ActivityAppToolsBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_app_tools;
    }

    @Override
    public void init() {
        getCustomTitle("实用工具");
        viewBinding.btnGetPosition.setOnClickListener(v -> startActivity(new Intent(this, GetPositionActivity.class)));
        viewBinding.btnCompass.setOnClickListener(v -> startActivity(new Intent(this, LuoPa2Activity.class)));
        viewBinding.btnNorth.setOnClickListener(v -> startActivity(new Intent(this, NorthActivity.class)));
        viewBinding.btnLevel.setOnClickListener(v -> startActivity(new Intent(this, Hori19ntalActivity.class)));
        // One MeasureUse1Activity serves two tools, and the second argument tells them apart: 0
        // for the distance button and 1 for the area button.
        viewBinding.btnMeasureDistance.setOnClickListener(v -> MeasureUse1Activity.startAc(this, 0));
        viewBinding.btnMeasureArea.setOnClickListener(v -> MeasureUse1Activity.startAc(this, 1));
        viewBinding.btnSpeed.setOnClickListener(v -> startActivity(new Intent(this, TestSpeedActivity.class)));
    }
}
