// Stand-in for the Tencent X5 browser SDK web view (com.tencent.smtt.sdk.WebView): without the X5 core the SDK falls back to the system web
// view, so this is the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
