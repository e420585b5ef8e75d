/*
 * Shows the app's name and, on tap, sends a plain-text recommendation with that name through the
 * system share chooser.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.os.Bundle;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityShareAppBinding;

/**
 * Shares the app's name through the system share sheet.
 */
public class ShareAppActivity extends BaseActivity<ActivityShareAppBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_share_app;
    }

    @Override
    public void init() {
        getCustomTitle("分享应用");
        viewBinding.tvAppName.setText(getString(R.string.app_name));
        viewBinding.btnShare.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, "推荐一款好用的应用：" + getString(R.string.app_name));
            // createChooser shows the app picker every time, even when the user has set a default
            // handler for text.
            startActivity(Intent.createChooser(send, "分享到"));
        });
    }
}
