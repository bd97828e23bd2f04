// Stand-in for the AgentWeb library: a small replacement written from the app's calls.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings with JavaScript, DOM storage and page-wide view on; a subclass is handed the AgentWeb
 * it serves through bindAgentWebSupport.
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings<WebSettings> {
    protected AgentWeb mAgentWeb;
    private WebSettings webSettings;

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    /**
     * Only these four settings are set here; AgentWeb's toSetting also sets cache mode, zoom, file
     * access and more.
     */
    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return webSettings;
    }
}
