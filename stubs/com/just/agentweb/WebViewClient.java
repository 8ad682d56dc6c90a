// Stand-in for AgentWeb (not served): its WebViewClient, an Android one.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
