// Stand-in for AgentWeb (not served): the prompts AgentWeb shows for the page.
package com.just.agentweb;

import android.os.Handler;
import android.webkit.WebView;

public class AgentWebUIControllerImplBase {
    public void onSelectItemsPrompt(WebView webView, String title, String[] items, Handler.Callback callback) {
    }

    public void onShowMessage(String message, String from) {
    }
}
