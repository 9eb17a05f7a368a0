/*
 * Extends the X5 WebView with fixed settings applied in init(). A WebViewClient keeps http and
 * https inside the view and sends other schemes to the system. A WebChromeClient drives the bound
 * ProgressBar and serves the page's upload fields, and the Bridge object is registered under
 * JS_NAME. File choosing spans activity callbacks: the host activity must forward onActivityResult
 * and onRequestPermissionsResult to handleActivityResult and handleRequestPermissionsResult, which
 * finish or cancel the pending request. The listeners and the ProgressBar are optional, and every
 * use checks them for null.
 */
package com.velsanor.talk.x5;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view on the X5 browser core (X5WebViewActivity, WebViewFragment): JavaScript on, the
 * app's bridge registered for the page as "myjs" (its calls reach the host through a JsCallbackListener),
 * the load progress shown in a bound ProgressBar, file choosing for the page's upload fields (with the
 * storage permission asked first), back-key history and the page's "finished" event for the host.
 */
public class X5WebView extends WebView {

    /** Name under which the page reaches the app's bridge. */
    public static final String JS_NAME = "myjs";
    /**
     * Request codes the host activity routes back. Each handle method ignores every code except
     * its own.
     */
    public static final int REQ_FILE_CHOOSER = 0x5101;
    public static final int REQ_FILE_PERMISSION = 0x5102;

    private JsCallbackListener mJsCallbackListener;
    private WebViewLoadListener mWebViewLoadListener;
    private ProgressBar mProgressBar;
    /**
     * The page's pending upload callback. It is answered exactly once, with files or null, and
     * cleared afterwards so a later answer cannot reach a finished request.
     */
    private android.webkit.ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Chooser intent kept while the storage permission is being asked, so openChooser can start it
     * once the answer arrives.
     */
    private Intent mPendingChooser;

    /**
     * What the page asks the host to do through the bridge.
     */
    public interface JsCallbackListener {
        /** Share the page: a title and the share data (JSON: link, title, desc, from, logo, shareIco). */
        void setShareData(String title, String jsonStr);

        /** The page wants to pay from the wallet: the host checks the real-name and wallet binding. */
        void setPayData();

        /** The page wants the wallet balance; the host answers with Velsanor.prototype.notifyBalance. */
        void setDataToBalance();

        /** The page sets the title bar: type "1" its own bar, with close button, back, title and title image. */
        void setNavData(String type, String isEnable, String title, String canBack, String isUrl, String urlJson);

        /** Open the wallet. */
        void gotoBalance();
    }

    /**
     * A bridge object for the page (added with addJavascriptInterface): a plain message from the page.
     */
    public interface JsInterface {
        @JavascriptInterface
        void onMessage(String data);
    }

    /** Told when the page has finished loading. */
    public interface WebViewLoadListener {
        void loadFinish(WebView view, String url);
    }

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Mixed content is never allowed, so an https page cannot load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Starts in the enabled state: zoom on and the default cache mode.
        setOptionEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Returning false lets the view itself load http and https addresses.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // other schemes (tel:, mailto:, app links) go to the system
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even when no activity could open the link, so the view never tries
                // to load a non-http address itself.
                return true;
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if (mWebViewLoadListener != null) {
                    mWebViewLoadListener.loadFinish(X5WebView.this, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // The bar is hidden at 100 here as well as in onPageFinished, so it disappears
                    // as soon as progress is complete.
                    mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser still waiting is answered with null first, so the page's earlier
                // upload request is closed rather than left hanging.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                // The intent is built from the field's own parameters, such as its accepted types.
                mPendingChooser = fileChooserParams.createIntent();
                // Permission is asked only from an Activity context. Otherwise openChooser runs,
                // finds no Activity and cancels.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && getContext() instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_FILE_PERMISSION);
                } else {
                    openChooser();
                }
                // True claims the request. The callback is answered later by handleActivityResult,
                // by handleRequestPermissionsResult or by cancelChooser.
                return true;
            }
        });
        // Every Bridge method forwards to mJsCallbackListener and does nothing while no listener
        // is set.
        addJavascriptInterface(new Bridge(), JS_NAME);
    }

    /** The bridge the page calls (window.myjs.…); each call is handed to the host's listener. */
    private class Bridge {
        @JavascriptInterface
        public void setShareData(String title, String jsonStr) {
            if (mJsCallbackListener != null) {
                mJsCallbackListener.setShareData(title, jsonStr);
            }
        }

        @JavascriptInterface
        public void setPayData() {
            if (mJsCallbackListener != null) {
                mJsCallbackListener.setPayData();
            }
        }

        @JavascriptInterface
        public void setDataToBalance() {
            if (mJsCallbackListener != null) {
                mJsCallbackListener.setDataToBalance();
            }
        }

        @JavascriptInterface
        public void setNavData(String type, String isEnable, String title, String canBack, String isUrl, String urlJson) {
            if (mJsCallbackListener != null) {
                mJsCallbackListener.setNavData(type, isEnable, title, canBack, isUrl, urlJson);
            }
        }

        @JavascriptInterface
        public void gotoBalance() {
            if (mJsCallbackListener != null) {
                mJsCallbackListener.gotoBalance();
            }
        }
    }

    private void openChooser() {
        // Also covers a permission answer that arrives when no chooser is pending, which just
        // answers null.
        if (mPendingChooser == null || !(getContext() instanceof Activity)) {
            cancelChooser();
            return;
        }
        try {
            ((Activity) getContext()).startActivityForResult(mPendingChooser, REQ_FILE_CHOOSER);
        } catch (Exception e) {
            cancelChooser();
        }
        // Cleared after starting, while mFilePathCallback stays set until handleActivityResult
        // answers it.
        mPendingChooser = null;
    }

    /**
     * Answers the page with null so its upload field gets no files, then drops both pending
     * pieces.
     */
    private void cancelChooser() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        mPendingChooser = null;
    }

    public void setJSCallBackListener(JsCallbackListener listener) {
        this.mJsCallbackListener = listener;
    }

    public X5WebView bindProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
        if (progressBar != null) {
            // Matches the 0 to 100 range that onProgressChanged reports.
            progressBar.setMax(100);
        }
        return this;
    }

    public void setmWebViewonLoadListener(WebViewLoadListener listener) {
        this.mWebViewLoadListener = listener;
    }

    /**
     * The page options the user has on ordinary pages: zooming and the page cache. The wallet's pay pages
     * turn them off (always fetched anew, no zoom).
     */
    public void setOptionEnabled(boolean enabled) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
        settings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE fetches every resource from the network, and LOAD_DEFAULT uses the cache
        // by normal HTTP rules. On-screen zoom buttons stay off either way, so zooming is by pinch
        // only.
        settings.setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    public void loadWebUrl(String url) {
        loadUrl(url);
    }

    public void loadWebData(String data, String mimeType, String encoding) {
        // With a null base URL the page's relative links resolve against about:blank, not any
        // site.
        loadDataWithBaseURL(null, data, mimeType, encoding, null);
    }

    /** Hands the chosen files of the page's upload field back to the page. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result arriving with no pending callback, are ignored.
        if (requestCode != REQ_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        // parseResult gives null when the result is not RESULT_OK or carries no data, which the
        // page takes as nothing chosen.
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }

    /** Goes on with the page's file choosing once the storage permission is answered. */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_FILE_PERMISSION) {
            return;
        }
        // An empty grantResults, as when the request was interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChooser();
        } else {
            cancelChooser();
        }
    }

    /** The back key goes back in the page's history first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With empty history the key falls through to the normal handling, which usually closes
        // the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
