/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the "type" extra that startIntent
 * sets, with a matching title.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityHttpPrivacy3Binding;

/**
 * The bundled privacy policy (type 1) or user agreement (type 2).
 */
public class HttpPrivacy3Activity extends BaseActivity<ActivityHttpPrivacy3Binding> {

    /**
     * Only type 2 selects the user agreement; every other value leads to the privacy policy.
     */
    public static void startIntent(Context context, int type) {
        Intent it = new Intent(context, HttpPrivacy3Activity.class);
        it.putExtra("type", type);
        context.startActivity(it);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_http_privacy3;
    }

    @Override
    public void init() {
        // A missing extra defaults to 1, so it also shows the privacy policy.
        if (getIntent().getIntExtra("type", 1) == 2) {
            getCustomTitle("用户协议");
            viewBinding.webView.loadUrl("file:///android_asset/user_agreement.html");
        } else {
            getCustomTitle("隐私政策");
            viewBinding.webView.loadUrl("file:///android_asset/privacy_policy.html");
        }
    }
}
