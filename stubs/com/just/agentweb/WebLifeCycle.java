// Stand-in for the AgentWeb library: a small replacement written from the app's calls.
package com.just.agentweb;

/** Passes the page's lifecycle on to the WebView. */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
