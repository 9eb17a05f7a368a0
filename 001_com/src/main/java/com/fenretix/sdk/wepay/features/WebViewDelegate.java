/*
 * Abstracts a WebView holder: set the view first, then attach clients and load URLs through it.
 */
package com.fenretix.sdk.wepay.features;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public interface WebViewDelegate {

    void setWebView(WebView webView);

    void setWebViewClient(WebViewClient webViewClient);

    void setWebChromeClient(WebChromeClient webChromeClient);

    /**
     * The headers are passed along with the request for this load.
     */
    void loadUrl(String url, Map<String, String> header);

    void loadUrl(String url);
}
