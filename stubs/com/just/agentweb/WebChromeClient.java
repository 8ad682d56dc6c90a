// Stand-in for AgentWeb (not served): its WebChromeClient, an Android one.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
