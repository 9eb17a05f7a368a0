package com.fenretix.sdk.wepay.features;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxActivityLifecycleDelegateAdapter;

import java.util.Locale;
import java.util.Map;

public class WebViewDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements WebViewDelegate {

    private Activity mActivity;
    private WebView webView;

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(false);
            webSettings.setJavaScriptEnabled(!url.startsWith("file://"));
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(false);
            webSettings.setJavaScriptEnabled(!url.startsWith("file://"));
            webView.loadUrl(url, header);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        this.mActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        webView = null;
        mActivity = null;
    }

    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        if (webView != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }

    @Override
    public void setWebView(WebView webView) {
        // A null view is ignored and any previously held WebView stays in place.
        if (webView == null) {
            return;
        }

        this.webView = webView;
        webView.requestFocus();
        WebSettings webSettings = this.webView.getSettings();

        webSettings.setUseWideViewPort(true);

        webSettings.setSavePassword(false);

        webSettings.setLoadWithOverviewMode(true);

        // The existing user agent is kept and " WEBOX/" plus the KeyStorage version is appended.
        // Locale.CHINA has no effect on the %s arguments.
        webSettings.setUserAgentString(String.format(Locale.CHINA, "%s WEBOX/%s", webSettings.getUserAgentString(), KeyStorage.getInstance().getVersion()));

        // Every load goes to the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setSupportMultipleWindows(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The mixed-content and third-party-cookie calls exist only from API 21, so older devices
        // skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        webSettings.setBlockNetworkImage(false);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
        }
    }
}
