// Stand-in for the AgentWeb library: a small replacement written from the app's calls.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {
    /** Deletes the WebView disk cache kept in the app's cache directory. */
    public static void clearDiskCache(Context context) {
        delete(new File(context.getCacheDir(), "WebView"));
        delete(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
