/*
 * Loads a web map of bus (type 1) or subway (type 2) lines for the city of MyApplication's last
 * location. The URL comes from a string resource template filled with the encoded city name.
 * JavaScript is turned on and page links stay in this WebView.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivitySubwayBusWebViewBinding;

/**
 * The bus (type 1) or subway (type 2) map of the user's current city, as a web page.
 */
public class SubwayBusWebViewActivity extends BaseActivity<ActivitySubwayBusWebViewBinding> {

    public static void startIntent(Context context, int type) {
        Intent it = new Intent(context, SubwayBusWebViewActivity.class);
        it.putExtra("type", type);
        context.startActivity(it);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_subway_bus_web_view;
    }

    @Override
    public void init() {
        // A missing extra defaults to 1, so any value other than 2 shows bus lines.
        int type = getIntent().getIntExtra("type", 1);
        getCustomTitle(type == 2 ? "地铁线路" : "公交线路");
        String city = MyApplication.getInstance().getLocationInfo().getCity();
        // The URL template resource takes the city as its only format argument. The city is
        // URL-encoded, and a null city becomes an empty string.
        String url = getString(type == 2 ? R.string.subway_map_url : R.string.bus_map_url, Uri.encode(city == null ? "" : city));
        viewBinding.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        viewBinding.webView.setWebViewClient(new WebViewClient());
        viewBinding.webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy().
        viewBinding.webView.destroy();
        super.onDestroy();
    }
}
