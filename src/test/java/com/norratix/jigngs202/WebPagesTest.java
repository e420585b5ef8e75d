package com.norratix.jigngs202;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratix.jigngs202.ui.EarthFragment;
import com.norratix.jigngs202.ui.MainActivity;
import com.norratix.jigngs202.ui.MoonFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTestCase {
    private AudioManager audio;
    private ActivityController<MainActivity> home;
    private WebView earth, moon;
    private String earthUrl, moonUrl;

    @Before
    public void start() {
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("mapvr_show_jiejing", false).commit();
        audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        idle();
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EarthFragment) {
                earth = (WebView) ((EarthFragment) f).viewBinding.webContainer.getChildAt(1);
                earthUrl = ((EarthFragment) f).mapUrl;
            } else if (f instanceof MoonFragment) {
                moon = (WebView) ((MoonFragment) f).viewBinding.webLayout.getChildAt(1);
                moonUrl = ((MoonFragment) f).moonUrl;
            }
        }
    }

    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebPagesTest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
    }

    @Test
    public void pagesLoadTheirAddressWithTheirSettingsAndMoonMutesMusicUntilClosed() {
        for (WebView page : new WebView[]{earth, moon}) {
            assertTrue(page.getSettings().getJavaScriptEnabled());
            assertTrue(page.getSettings().getUserAgentString().contains("iPhone"));
        }
        assertTrue(earthUrl.startsWith("https://mapglobal.baidu.com/"));
        assertEquals(earthUrl, shadowOf(earth).getLastLoadedUrl());
        assertTrue(moonUrl.startsWith("https://scenes.map.baidu.com/"));
        assertEquals(moonUrl, shadowOf(moon).getLastLoadedUrl());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        home.pause().stop().destroy();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void onlyHttpLinksAreFollowed() {
        for (WebView page : new WebView[]{earth, moon}) {
            WebViewClient client = shadowOf(page).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(page, request("baidumap://map?x=1")));
            assertTrue(client.shouldOverrideUrlLoading(page, request("intent://x")));
            assertFalse(client.shouldOverrideUrlLoading(page, request("https://map.baidu.com/")));
            assertFalse(client.shouldOverrideUrlLoading(page, request("http://map.baidu.com/")));
        }
    }
}
