package com.zj.zjsdkplug.internal.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zj.zjsdkplug.internal.action.AdActions;

import java.lang.ref.WeakReference;

/**
 * 广告请求js接口
 */
public class AdJsBridge extends WebViewBridge {
    /**
     * Held weakly so the bridge does not keep the activity alive. get() may return null once the
     * activity is collected.
     */
    public final WeakReference<Activity> activityRef;

    public AdJsBridge(Activity activity, WebView webView, String userId) {
        super(webView, userId);
        activityRef = new WeakReference<>(activity);
        callbackName = "zjJSAdSdkCallBack";
    }

    @JavascriptInterface
    public void onZjUserBehavior(String type, String behavior) {
        // Only behavior is forwarded; type is ignored.
        AdActions.onUserBehavior(behavior);
    }

    @JavascriptInterface
    public void onZjAdReward(String adId, int rewardAmount) {
        // adId and rewardAmount are not forwarded.
        AdActions.onAdReward();
    }

    @JavascriptInterface
    public void integralExpend(String taskCode, int integralAmount) {
        // Only the amount is forwarded here and in the two methods below; taskCode is ignored.
        AdActions.integralExpend(integralAmount);
    }

    @JavascriptInterface
    public void integralNotEnough(String taskCode, int integralAmount) {
        AdActions.integralNotEnough(integralAmount);
    }

    @JavascriptInterface
    public void finishTasks(String taskCode, int integralAmount) {
        AdActions.finishTasks(integralAmount);
    }

    /**
     * 检查并申请权限
     */
    @JavascriptInterface
    public boolean checkAndRequestPermissions() {
        // Passes null if the activity has already been collected.
        return AdActions.checkAndRequestPermissions(activityRef.get());
    }

    /**
     * 调用广告接口
     *
     * @param adId       广告Id
     * @param adTypeName 广告类型名称
     */
    @JavascriptInterface
    public void loadAd(String adId, String adTypeName) {
        // Passes the reference itself rather than the activity, so the lookup happens inside
        // AdActions.
        AdActions.loadAd(activityRef, adId, adTypeName, this);
    }

    /**
     * 调用广告接口
     *
     * @param adId       广告id
     * @param adTypeName 广告名称
     * @param ptype      广告类型
     * @param width      广告宽度
     * @param height     广告高度
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void loadAd(String adId, String adTypeName, String ptype, int width, String height) {
        // width arrives as an int and height as a string; both are passed on unchanged.
        AdActions.loadAdWithSize(activityRef, adId, adTypeName, ptype, width, height, this);
    }

    /**
     * 调用H5接口加载广告
     *
     * @param localUserId 本地的用户ID
     * @param adId        广告ID
     * @param adType      广告类型
     * @param width       广告宽度
     * @param height      广告高度
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void loadAdV2(String localUserId, String adId, String adType, int width, String height) {
        AdActions.loadAdV2(activityRef, localUserId, adId, adType, width, height, this);
    }

    /**
     * 调用H5接口支持传递用户信息
     *
     * @param localUserId 本地的用户ID
     * @param adId        广告ID
     * @param adType      广告类型
     * @param width       广告宽度
     * @param user        用户信息
     */
    @JavascriptInterface
    public void loadAdWithUser(String localUserId, String adId, String adType, int width, String user) {
        AdActions.loadAdWithUser(activityRef, localUserId, adId, adType, width, user, this);
    }

    /**
     * 加载激励视频
     *
     * @param localUserId 本地的用户ID
     * @param adId        广告ID
     * @param adType      广告类型
     * @param width       广告宽度
     * @param user        用户信息
     */
    @JavascriptInterface
    public void loadRewardVideo(String localUserId, String adId, String adType, int width, String user) {
        AdActions.loadRewardVideo(activityRef, localUserId, adId, adType, width, user, this);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void showAd() {
    }
}
