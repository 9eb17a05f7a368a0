/*
 * Exposes ad, task and point actions to page JavaScript, forwarding each call to a static
 * WebHelper method. The Activity is held only weakly, and the load methods also pass this bridge
 * as the AdEventCallback. Results then reach the page through invokeCallback, which calls the
 * JavaScript function zjJSAdSdkCallBack.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.zj.zjsdkplug.internal.webview.WebHelper;

import java.lang.ref.WeakReference;

public class AdJsBridge extends JsCallbackBridge {
    /**
     * Held weakly so a bridge kept alive by its WebView does not keep the Activity alive; get()
     * returns null once the Activity is collected.
     */
    private final WeakReference<Activity> activityRef;
    public AdJsBridge(Activity ctx, WebView webView, String userId) {
        super(webView, userId);
        this.activityRef = new WeakReference<>(ctx);
        // Assigned after the super call so that invokeCallback targets this page function rather
        // than the one AppJsBridge uses.
        super.callbackName = "zjJSAdSdkCallBack";
    }

    @JavascriptInterface
    public void onZjAdReward(String type, int amount) {
        WebHelper.sendEmptyEvent();
    }

    @JavascriptInterface
    public void onZjUserBehavior(String type, String name) {
        WebHelper.reportTaskEvent(name);
    }

    @JavascriptInterface
    public void showAd() {

    }

    @JavascriptInterface
    public void finishTasks(String id, int num) {
        WebHelper.reportGameEvent(num);
    }

    @JavascriptInterface
    public void integralExpend(String id, int num) {
        WebHelper.reportImageEvent(num);
    }

    @JavascriptInterface
    public void integralNotEnough(String id, int num) {
        WebHelper.reportWebViewEvent(num);
    }

    @JavascriptInterface
    public void loadAdWithUser(String posId, String type, String userId, int score, String section) {
        // The weak reference itself is passed, so the Activity is looked up later, and this bridge
        // goes along as the callback for reporting back to the page.
        WebHelper.loadWebTaskVariant(activityRef, posId, type, userId, score, section, this);
    }

    @JavascriptInterface
    public void loadAdV2(String posId, String type, String userId, int score, String section) {
        WebHelper.loadWebTaskByType(activityRef, posId, type, userId, score, section, this);
    }

    @JavascriptInterface
    public void loadRewardVideo(String posId, String type, String userId, int score, String section) {
        WebHelper.loadWebTaskSized(activityRef, posId, type, userId, score, section, this);
    }

    /**
     * Two-argument form taking a page id and name; the five-argument overload below forwards to a
     * different WebHelper method.
     */
    @JavascriptInterface
    public void loadAd(String pageId, String pageName) {
        WebHelper.loadWebTask(activityRef, pageId, pageName, this);
    }

    @JavascriptInterface
    public void loadAd(String name, String id, String type, int x, String y) {
        WebHelper.loadWebTaskWithParams(activityRef, name, id, type, x, y, this);
    }

    @JavascriptInterface
    public boolean checkAndRequestPermissions() {
        // Passes null to WebHelper if the Activity has already been collected.
        return WebHelper.requestLocationPermission(activityRef.get());
    }
}
