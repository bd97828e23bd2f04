// Stand-in for the AgentWeb library: a small replacement written from the app's calls.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Sets up the WebView an AgentWeb shows. */
public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
