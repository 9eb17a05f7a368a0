/*
 * Base of the JavaScript bridges. It holds the WebView and a non-null user id. onResult sends a
 * status and a message back to the page by calling the JavaScript function named in callbackName.
 * Subclasses must set callbackName before any result arrives, as both bridges here do in their
 * constructors.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.zj.zjsdkplug.internal.jscall.AdCallback;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * js调用原生类的基类
 */
public class WebViewBridge implements AdCallback {
    public final WebView webView;
    public final String userId;
    public String callbackName;

    public WebViewBridge(WebView webView, String userId) {
        this.webView = webView;
        try {
            //取消密码保存
            webView.getSettings().setSavePassword(false);
        } catch (Throwable ignored) {
        }

        // A null user id becomes the empty string, so subclasses never see null.
        if (userId == null) {
            this.userId = "";
        } else {
            this.userId = userId;
        }
    }

    /**
     * 回调js webview实现方法
     *
     * @param status 状态
     * @param tips   提示内容
     */
    @Override
    public void onResult(final String status, final String tips) {
        // onResult may be called from any thread, but the WebView must be used on the main thread,
        // so the call is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = WebViewBridge.this.webView;
                if (webView != null) {
                    try {
                        // For status ok and tips it's on the app bridge this loads
                        // javascript:zjJSAppSdkCallBack('ok','it\'s'); a null argument is
                        // concatenated as the text null.
                        webView.loadUrl("javascript:" + callbackName + "('" + escapeJs(status) + "','" + escapeJs(tips) + "')");
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack("ZJWebView", "unknown error", e);
                    }
                }
            }
        });
    }

    /**
     * 转义js单引号字符串中的参数，避免破坏js语句
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first; done later, they would double the backslashes added for
        // quotes and line breaks.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
