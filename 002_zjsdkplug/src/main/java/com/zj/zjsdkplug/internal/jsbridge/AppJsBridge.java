/*
 * Lets page JavaScript launch other apps, check whether a package is installed and download an
 * APK. Each method reads the weakly held Activity at call time. downloadApk also passes this
 * bridge so that events reach the page through zjJSAppSdkCallBack.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.zj.zjsdkplug.internal.webview.WebHelper;

import java.lang.ref.WeakReference;

public class AppJsBridge extends JsCallbackBridge {
    /**
     * Weak so the Activity can be collected while the page still holds the bridge; each call may
     * therefore hand WebHelper a null Activity.
     */
    private final WeakReference<Activity> activityRef;
    public AppJsBridge(Activity ctx, WebView webView, String userId) {
        super(webView, userId);
        this.activityRef = new WeakReference<>(ctx);
        super.callbackName = "zjJSAppSdkCallBack";
    }

    @JavascriptInterface
    public void wakeAppByPkgName(String pkg, String scheme) {
        WebHelper.openApp(activityRef.get(), pkg, scheme);
    }

    @JavascriptInterface
    public void wakeAppBySchema(String schema) {
        WebHelper.openUrl(activityRef.get(), schema);
    }

    @JavascriptInterface
    public boolean hasInstallApk(String pkg) {
        return WebHelper.isAppInstalled(activityRef.get(), pkg);
    }

    @JavascriptInterface
    public void downloadApk(String url, String path) {
        // This bridge is the callback, so any events WebHelper reports go back to the page through
        // invokeCallback.
        WebHelper.downloadApk(activityRef.get(), url, path, this);
    }
}
