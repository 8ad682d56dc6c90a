// Stand-in for AgentWeb (not served): cookies and cache through Android's CookieManager and WebView.
package com.just.agentweb;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Static cookie helpers over CookieManager; a fresh WebView's cache clear covers the whole app.
 */
public final class AgentWebConfig {
    private AgentWebConfig() {}

    public static void syncCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
        CookieManager.getInstance().flush();
    }

    public static String getCookiesByUrl(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void clearDiskCache(Context context) {
        new WebView(context).clearCache(true);
    }
}
