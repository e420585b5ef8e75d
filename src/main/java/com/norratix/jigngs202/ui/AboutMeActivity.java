/*
 * Fills the about screen once in init, with the app name from resources and the installed version
 * name from PackageManager.
 */
package com.norratix.jigngs202.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityAboutMeBinding;

/**
 * The app's name and version.
 */
public class AboutMeActivity extends BaseActivity<ActivityAboutMeBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about_me;
    }

    @Override
    public void init() {
        getCustomTitle("关于我们");
        viewBinding.tvAppName.setText(getString(R.string.app_name));
        // Starts as an empty string, so a failed lookup or a null versionName shows the label with
        // no number after it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        viewBinding.tvVersion.setText("版本号：" + (version == null ? "" : version));
    }
}
