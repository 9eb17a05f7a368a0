package com.zj.zjsdkplug.internal.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The system web view the H5 pages run in (when X5 is not used).
 */
public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }
}
