package com.zj.zjsdkplug.internal.webhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Sets up a web view for an H5 page: scripts, storage and zoom for the page type, links that stay
 * in the view, and file choosing through the page's activity (request 40004, whose result comes
 * back through onFileChooserResult).
 */
public class SystemWebViewHelper {
    public static final int FILE_CHOOSER_REQUEST = 40004;

    private static ValueCallback<Uri[]> pendingFiles;

    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(WebView webView, final Activity activity, String url, String pageType) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        ZjLogger.logDebug("WebView", pageType + " " + url);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                pendingFiles = callback;
                try {
                    activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                    return true;
                } catch (Throwable t) {
                    pendingFiles = null;
                    return false;
                }
            }
        });
    }

    public static void onFileChooserResult(Intent data) {
        ValueCallback<Uri[]> callback = pendingFiles;
        pendingFiles = null;
        if (callback != null) {
            callback.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
        }
    }
}
