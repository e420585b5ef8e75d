/*
 * Shows a remote moon page in an AgentWeb-managed WebView and keeps hiding two elements of that
 * page. initViews builds the web view through initAgentWeb, which also mutes the music stream.
 * onPageStarted starts a Handler loop that injects hiding scripts every 50 ms until onDestroy
 * clears it. The shared state (agentWeb, refreshHandler and musicVolume) is set up from initViews
 * and released together in onDestroy.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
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
import com.norratix.jigngs202.databinding.FragmentMoonBinding;

public class MoonFragment extends BaseFragment<FragmentMoonBinding> {
    /**
     * Loaded once by go() in initAgentWeb; changing it later does not affect a page that is
     * already built.
     */
    public String moonUrl = "https://scenes.map.baidu.com/static/subpages/moon/moon.html?support_tabs=undefined&fr=wx";

    /**
     * Message code for the hide loop; both hasMessages and the delayed sends key on this value.
     */
    public int messageWhat = 1;

    /**
     * 每 50 毫秒重新隐藏页面中的 LOGO
     */
    public Handler refreshHandler = new Handler() {
        // Each message re-runs hideLogos and posts the next one, so a single message keeps the
        // loop alive until onDestroy removes it. The no-argument Handler binds to the looper of
        // the thread that creates the fragment.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            hideLogos();
            sendEmptyMessageDelayed(messageWhat, 50);
        }
    };

    /**
     * Created in initAgentWeb and null until then; hideLogos dereferences it without a check.
     */
    public AgentWeb agentWeb;

    // 隐藏指定 LOGO 和按钮
    public final void hideLogos() {
        // Each pair first defines a page function through a javascript: URL and then calls it. The
        // first hides the first element with class goto-opn, and the second hides the element with
        // id logo. Repeating the injection also covers elements the page adds after it loads.
        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo() {var adDiv = document.getElementsByClassName('goto-opn');adDiv[0].style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo()");
        agentWeb.getWebCreator().getWebView().loadUrl("javascript:function hideLogo1() {var adDiv = document.getElementById('logo');adDiv.style.display='none'}");
        agentWeb.getUrlLoader().loadUrl("javascript:hideLogo1()");
    }

    public void initAgentWeb() {
        agentWeb = AgentWeb.with(this).setAgentWebParent(viewBinding.webLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Starts the loop only when none is pending, so each navigation does not
                        // add another 50 ms chain.
                        if (!refreshHandler.hasMessages(messageWhat)) {
                            hideLogos();

                            refreshHandler.sendEmptyMessageDelayed(messageWhat, 50);
                        }
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String url;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            url = request.getUrl().toString();
                        } else {
                            url = request.toString();
                        }
                        if (url == null) return false;
                        // http and https links stay in this WebView; any other scheme is consumed
                        // here and opens nothing.
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        return true;
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)

                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    @Override
                    public void bindAgentWebSupport(AgentWeb agentWeb) {
                        WebSettings setting = super.toSetting(agentWeb.getWebCreator().getWebView())
                                .getWebSettings();

                        // JavaScript must be on for the scripts injected by hideLogos to run.
                        setting.setJavaScriptEnabled(true);
                        setting.setDomStorageEnabled(true);
                        setting.setLoadsImagesAutomatically(true);
                        setting.setBlockNetworkImage(false);
                        setting.setUseWideViewPort(true);
                        setting.setLoadWithOverviewMode(true);
                        // LOAD_NO_CACHE makes every load fetch the page from the network.
                        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // Lets page media start without a tap.
                        setting.setMediaPlaybackRequiresUserGesture(false);
                        // 修改User-Agent
                        String agent = "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1 Edg/96.0.4664.110";
                        // The page is requested as a mobile browser.
                        setting.setUserAgentString(agent);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(moonUrl);

        // This sets the device-wide music stream to 0, not just this page's audio. onDestroy puts
        // the earlier level back.
        muteAudio(context);
    }

    /**
     * Music volume before muteAudio.
     */
    private int musicVolume;

    /**
     * Saves the current music-stream level in musicVolume and then sets it to 0; flag 0 shows no
     * volume UI.
     */
    public final void muteAudio(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_moon;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed, the music volume restored and all pending messages removed
        // before super.onDestroy.
        if (null != agentWeb) {
            // The volume is restored only inside this check, which holds once initAgentWeb has run
            // and muteAudio has saved a level.
            agentWeb.destroy();
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Builds the web view after the base class's initViews.
        initAgentWeb();
    }
}
