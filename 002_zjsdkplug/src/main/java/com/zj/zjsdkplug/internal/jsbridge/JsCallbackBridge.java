/*
 * Base bridge that delivers events to page JavaScript. invokeCallback posts to the main thread and
 * loads a javascript: URL that calls callbackName with the event and payload as escaped string
 * literals. Subclasses must set callbackName in their constructors.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.webview.AdEventCallback;

import org.json.JSONObject;

public class JsCallbackBridge implements AdEventCallback {
    public final WebView webView;
    public final String userId;
    /**
     * Read when the posted task runs, not when invokeCallback is called.
     */
    public String callbackName;

    public JsCallbackBridge(WebView webView, String userId) {
        this.webView = webView;
        // A null id is stored as an empty string, so userId is never null.
        if (userId == null) {
            this.userId = "";
        } else {
            this.userId = userId;
        }
    }

    @Override
    public void invokeCallback(String event, String payload) {
        // Posted to the main looper because WebView methods must run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    try {
                        webView.loadUrl("javascript:" + callbackName + "(" + toJsString(event) + "," + toJsString(payload) + ")");
                    } catch (Throwable e) {
                        Logger.error("ZJWebView", "unknown error", e);
                    }
                }
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
