// Stand-in for the AgentWeb library: a builder that creates an android.webkit.WebView in the given
// parent (with a thin progress bar above it when the default indicator is asked for), sets the
// given WebViewClient, runs the settings hook, and loads urls.
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    /** No JavaScript interface is added here, so every security type has nothing to check. */
    public enum SecurityType {
        STRICT_CHECK
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private WebViewClient webViewClient;
        private AbsAgentWebSettings settings;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(AbsAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    private final ViewGroup parent;
    private final WebView webView;
    private final ProgressBar progressBar;

    private AgentWeb(AgentBuilder b) {
        parent = b.parent;
        webView = new WebView(b.activity);
        if (b.indicator) {
            progressBar = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            int height = Math.round(3 * b.activity.getResources().getDisplayMetrics().density);
            parent.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progressBar = null;
        }
        parent.addView(webView, b.layoutParams);
        if (b.webViewClient != null) {
            webView.setWebViewClient(b.webViewClient);
        }
        if (b.settings != null) {
            b.settings.bindAgentWebSupport(this);
        }
    }

    /**
     * The constructor already built the WebView, so ready does nothing here; in AgentWeb,
     * createAgentWeb gives a PreAgentWeb whose ready sets the WebView up.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        return this;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public IUrlLoader getUrlLoader() {
        return webView::loadUrl;
    }

    public void destroy() {
        webView.stopLoading();
        parent.removeView(webView);
        if (progressBar != null) {
            parent.removeView(progressBar);
        }
        webView.destroy();
    }
}
