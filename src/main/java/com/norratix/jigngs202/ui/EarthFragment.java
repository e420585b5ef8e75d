package com.norratix.jigngs202.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.djkj.sddq.R;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.norratix.jigngs202.databinding.FragmentEarthBinding;

/**
 * 3D地图
 */
public class EarthFragment extends BaseFragment<FragmentEarthBinding> {
    public AgentWeb agentWeb;
    /**
     * Message code shared by the handler loop and onPageStarted. The hasMessages check depends on
     * it to keep only one repeating loop.
     */
    public int refreshWhat = 1;
    public String mapUrl = "https://mapglobal.baidu.com/mapsguide/worldmap/earth?page=earth&tabname=country";
    // 每50毫秒重复执行一次隐藏logo的js
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            runHideLogo();
            sendEmptyMessageDelayed(refreshWhat, 50);
        }
    };

    /**
     * Each script is defined, then called through a separate javascript: load, and all are re-sent
     * on every tick. If an element is missing, only that one call throws in the page. The separate
     * hideLogo2..6 functions cover indices 0 to 4 of 'more', so fewer matches only affect the
     * higher indices.
     */
    public final void injectHideLogoScripts() {
        //注入隐藏百度logo的js，定时重复隐藏
        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo() {var adDiv = document.getElementsByClassName('goto-opn');adDiv[0].style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo()");


        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo1() {var adDiv = document.getElementById('logo');adDiv.style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo1()");

        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo2() {var adDiv = document.getElementsByClassName('more');adDiv[0].style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo2()");
        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo3() {var adDiv = document.getElementsByClassName('more');adDiv[1].style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo3()");
        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo4() {var adDiv = document.getElementsByClassName('more');adDiv[2].style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo4()");
        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo5() {var adDiv = document.getElementsByClassName('more');adDiv[3].style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo5()");
        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo6() {var adDiv = document.getElementsByClassName('more');adDiv[4].style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo6()");
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_earth;
    }

    public void initAgentWeb() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewBinding.webContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Starts the loop only when no tick is pending. Repeated page starts, such
                        // as redirects, do not stack extra 50 ms loops.
                        if (!refreshHandler.hasMessages(refreshWhat)) {
                            runHideLogo();
                            refreshHandler.sendEmptyMessageDelayed(refreshWhat, 50);
                        }
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        //拦截url 处理跳转
                        String url = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            url = request.getUrl().toString();
                        } else {
                            url = request.toString();
                        }

                        // A null url returns false and so does http/https, so WebView loads those
                        // in place. Any other scheme returns true and is not loaded.
                        if (url == null) {
                            return false;
                        } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            return true;
                        }
                        return false;
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    @Override
                    public void bindAgentWebSupport(AgentWeb agentWeb) {
                        WebSettings webSettings = super.toSetting(agentWeb.getWebCreator().getWebView()).getWebSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        webSettings.setBlockNetworkImage(false);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        // Every load goes to the network and nothing is served from cache.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                        // The page is requested as iPhone Safari. The class and id names in
                        // injectHideLogoScripts are matched against whatever markup the server
                        // returns for this agent.
                        String UA_MOBILE = "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1 Edg/96.0.4664.110";
                        webSettings.setUserAgentString(UA_MOBILE);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(mapUrl);


    }


    @Override
    public void initViews() {
        super.initViews();
        initAgentWeb();
    }

    private void runHideLogo() {
        injectHideLogoScripts();
    }

    @Override
    public void onDestroy() {
        // Both teardown steps run on the main thread, so no tick can run after the messages are
        // cleared. Passing null removes every pending message for this handler.
        if (agentWeb != null) {
            agentWeb.destroy();
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }
}
