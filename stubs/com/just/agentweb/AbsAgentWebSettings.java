// Stand-in for AgentWeb's settings hook: AgentWeb calls bindAgentWebSupport once its WebView
// exists; toSetting gives access to that WebView's WebSettings.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings {
    private WebSettings webSettings;

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    /**
     * Only stores WebSettings; AgentWeb's also applies its defaults.
     */
    public AbsAgentWebSettings toSetting(WebView webView) {
        webSettings = webView.getSettings();
        return this;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }
}
