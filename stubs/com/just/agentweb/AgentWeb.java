// Stand-in for AgentWeb (com.just.agentweb, not served): the builder the app calls, handing the
// page to an Android WebView it puts into the given parent, with the app's clients, bridge objects
// and JavaScript calls passed straight to that WebView. The app's permission interceptor is asked
// before the page gets its location (granted when the app holds a location permission) and before
// its file input opens the app's album/camera prompt; when it stops the request the page gets nothing.
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Builds a plain WebView with JavaScript on, adds it to the given parent and relays the app's
 * clients to it, asking the permission interceptor before location and file-chooser requests.
 * Several builder settings that the AgentWeb library acts on are taken and dropped here.
 */
public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final Activity activity;
    private final WebView webView;
    private final AgentWebUIControllerImplBase uiController;
    private final int errorLayout;
    private final PermissionInterceptor permissionInterceptor;

    private AgentWeb(Builder builder) {
        activity = builder.activity;
        permissionInterceptor = builder.permissionInterceptor;
        uiController = builder.uiController;
        errorLayout = builder.errorLayout;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        builder.parent.addView(webView, builder.index, builder.layoutParams);
        final android.webkit.WebViewClient client = builder.webViewClient != null ? builder.webViewClient : new WebViewClient();
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The main frame's failure shows the app's error layout in place of the page.
                if (request.isForMainFrame() && errorLayout != 0) {
                    view.setVisibility(View.GONE);
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.addView(activity.getLayoutInflater().inflate(errorLayout, parent, false));
                }
                client.onReceivedError(view, request, error);
            }
        });
        final android.webkit.WebChromeClient chrome = builder.webChromeClient != null ? builder.webChromeClient : new WebChromeClient();
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                chrome.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                chrome.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                if (stopped(location, "location")) return;
                boolean granted = false;
                for (String permission : location) {
                    granted |= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
                callback.invoke(origin, granted, false);
            }

            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                if (stopped(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, "fileChooser")) {
                    filePathCallback.onReceiveValue(null);
                    return true;
                }
                if (uiController == null) {
                    return chrome.onShowFileChooser(view, filePathCallback, params);
                }
                // The page's file input: the app's prompt chooses album (1), camera (0) or nothing.
                uiController.onSelectItemsPrompt(view, "", new String[]{"album", "camera"}, (Message msg) -> {
                    if (msg.what < 0) {
                        filePathCallback.onReceiveValue(null);
                    } else {
                        FileChooser.open(activity, msg.what == 1, filePathCallback);
                    }
                    return true;
                });
                return true;
            }
        });
    }

    /** True when the app's interceptor stops the page's request for these permissions. */
    private boolean stopped(String[] permissions, String action) {
        return permissionInterceptor != null && permissionInterceptor.intercept(webView.getUrl(), permissions, action);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace(webView);
    }

    public WebCreator getWebCreator() {
        return new WebCreator(webView);
    }

    public AgentWebSettings getAgentWebSettings() {
        return new AgentWebSettings(webView.getSettings());
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder(webView);
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(webView);
    }

    /** Goes back a page when the WebView can; false when it is on its first page. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private android.webkit.WebChromeClient webChromeClient;
        private android.webkit.WebViewClient webViewClient;
        private AgentWebUIControllerImplBase uiController;
        private PermissionInterceptor permissionInterceptor;
        private int errorLayout;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * Color and height are ignored and no progress bar is added, unlike AgentWeb, which shows
         * a loading indicator line of that color and height over the page.
         */
        public Builder useDefaultIndicator(int color, int heightDp) {
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public Builder setWebViewClient(android.webkit.WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            uiController = controller;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        /**
         * Only the layout is kept and clickViewId is ignored, whereas AgentWeb reloads the page
         * when that view in the error layout is clicked.
         */
        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            return this;
        }

        /**
         * Ignored here, so links to other apps are left to the app's WebViewClient alone; AgentWeb
         * uses these ways to open, ask about or block such links.
         */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * Does nothing here, unlike AgentWeb, which stops the loading of URLs whose schemes it
         * cannot handle.
         */
        public Builder interceptUnkownUrl() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    public static class JsAccessEntrace {
        private final WebView webView;

        JsAccessEntrace(WebView webView) {
            this.webView = webView;
        }

        /** Calls the page's function with the string arguments, quoted. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) js.append(',');
                js.append('\'').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
            }
            webView.evaluateJavascript(js.append(')').toString(), null);
        }
    }

    public static class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class AgentWebSettings {
        private final WebSettings settings;

        AgentWebSettings(WebSettings settings) {
            this.settings = settings;
        }

        public WebSettings getWebSettings() {
            return settings;
        }
    }

    public static class JsInterfaceHolder {
        private final WebView webView;

        JsInterfaceHolder(WebView webView) {
            this.webView = webView;
        }

        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public static class WebLifeCycle {
        private final WebView webView;

        WebLifeCycle(WebView webView) {
            this.webView = webView;
        }

        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            webView.destroy();
        }
    }
}
