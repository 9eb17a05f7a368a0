/*
 * Lets page JavaScript download an APK, check whether a package is installed, and wake an app by
 * package name or by schema. Each method takes the weakly held activity and hands it to AdActions.
 * Download results come back through onResult to zjJSAppSdkCallBack.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zj.zjsdkplug.internal.action.AdActions;

import java.lang.ref.WeakReference;

/**
 * 应用管理相关js
 */
public class AppJsBridge extends WebViewBridge {
    /**
     * Held weakly so the bridge does not keep the activity alive; get() may return null once the
     * activity is collected, and that null is passed on unchanged.
     */
    public final WeakReference<Activity> activityRef;

    public AppJsBridge(Activity activity, WebView webView, String localUserId) {
        super(webView, localUserId);
        this.activityRef = new WeakReference<>(activity);
        callbackName = "zjJSAppSdkCallBack";
    }

    /**
     * 下载apk
     *
     * @param pkg     包名
     * @param fileUrl 安装文件地址
     */
    @JavascriptInterface
    public void downloadApk(String pkg, String fileUrl) {
        // Passes this bridge as the callback, so download results are sent back to the page
        // through onResult.
        AdActions.downloadApk(activityRef.get(), pkg, fileUrl, this);
    }

    /**
     * 是否安装了某个apk
     *
     * @param packageName 包名
     * @return true 当已经安装
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean hasInstallApk(String packageName) {
        return AdActions.hasInstallApk(activityRef.get(), packageName);
    }

    /**
     * 根据包名唤醒应用
     *
     * @param packageName 包名
     * @param schema      参数
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void wakeAppByPkgName(String packageName, String schema) {
        AdActions.wakeAppByPkgName(activityRef.get(), packageName, schema);
    }

    /**
     * 根据schema唤醒应用
     *
     * @param schema 参数
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void wakeAppBySchema(String schema) {
        AdActions.wakeAppBySchema(activityRef.get(), schema);
    }
}
