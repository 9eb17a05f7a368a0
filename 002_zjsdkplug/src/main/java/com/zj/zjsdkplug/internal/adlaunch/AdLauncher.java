/*
 * Turns a numeric ad type plus placement settings into a call on one of four ad handlers. Every
 * constructor ends in init, which only stores fields. The string-typed constructors convert the
 * type through AdConfigParser.parseAdType, while the reward constructors fix the type at 1.
 * setCallback stores the event sink and returns this for chaining. launch then builds a fresh
 * handler for the type and starts it, so the callback must be set before launch. Types 2 and 3
 * both go to the interstitial handler and differ only in which of its methods runs.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adconfig.AdConfigParser;
import com.zj.zjsdkplug.internal.webview.AdEventCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class AdLauncher {
    private AdEventCallback callback;
    private WeakReference<Activity> activityRef;
    private int adType;
    private String posId;
    private String appKey;
    private String sceneParam;
    private int rewardCount;
    private String userId;
    private int rewardType;

    public AdLauncher(WeakReference<Activity> activityRef, String adType, final String posId) {
        // Null appKey and sceneParam cannot fill the int parameter of the other six-argument
        // constructor, so this call resolves to the string-typed one, with a reward count of 999.
        this(activityRef, adType, posId, null, null, 999);
    }

    public AdLauncher(WeakReference<Activity> activityRef, String posId, String appKey, String sceneParam, int rewardCount, String userId) {
        this(activityRef, posId, appKey, sceneParam, rewardCount, userId, 1);
    }

    public AdLauncher(WeakReference<Activity> activityRef, String posId, String appKey, String sceneParam,
                      int rewardCount, String userId, int rewardType) {
        init(activityRef, 1, posId, appKey, sceneParam, rewardCount, userId, rewardType);
    }

    public AdLauncher(WeakReference<Activity> activityRef, String adType, String posId, String appKey,
                      String sceneParam, int rewardCount) {
        // -1 is kept when parsing throws JSONException. It matches no case in launch, so such a
        // launcher reports an "onZjAdError" event instead of loading anything.
        int i = -1;
        try {
            i = AdConfigParser.parseAdType(adType);
        } catch (JSONException e) {
        }
        init(activityRef, i, posId, appKey, sceneParam, rewardCount, null, 1);
    }

    private void init(WeakReference<Activity> activityRef, int adType, String posId, String appKey,
                      String sceneParam, int rewardCount, String userId, int rewardType) {
        this.activityRef = activityRef;
        this.adType = adType;
        this.posId = posId;
        this.appKey = appKey;
        this.sceneParam = sceneParam;
        this.rewardCount = rewardCount;
        this.userId = userId;
        this.rewardType = rewardType;
    }

    public AdLauncher setCallback(AdEventCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each call builds a new handler and keeps no reference to it, so launching twice starts two
     * independent loads.
     */
    public void launch() {
        switch (adType) {
            case 1:
                new RewardVideoAdHandler(activityRef, posId, appKey, sceneParam, rewardCount, userId, rewardType, callback).load();
                return;
            case 2:
                new InterstitialAdHandler(activityRef, posId, callback).loadOnly();
                return;
            case 3:
                new InterstitialAdHandler(activityRef, posId, callback).loadAndShow();
                return;
            case 9:
                new RedPacketAdHandler(activityRef, posId, appKey, sceneParam, userId, callback).load();
                return;
            case 12:
                new MiniAppAdHandler(activityRef, posId, appKey, callback).load();
                return;
            default:
                // Any unlisted type, for example 4 or the -1 from a failed parse, ends here with a
                // fixed error message.
                callback.onEvent("onZjAdError", "类型错误");
                return;
        }
    }
}
