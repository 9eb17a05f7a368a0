package com.zj.zjdsp.internal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up the web view of an ad's landing page: scripts and storage on, links stay in the view.
 */
public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, the page is scaled to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation in this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
