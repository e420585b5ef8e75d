// Stand-in for AgentWeb's url loader.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);
}
