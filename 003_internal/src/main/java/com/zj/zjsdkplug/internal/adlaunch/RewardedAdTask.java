/*
 * Requests a rewarded ad from the ApiV2 singleton. Once it loads, the task sends loaded and
 * video-cached events, attaches an interaction listener and shows the ad on the held activity.
 * Each listener event becomes a string event on the callback. Close, load error and an exception
 * while wiring or showing all call release, while a show error only reports. count is passed to
 * ApiV2 as the final argument.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdkplug.ApiV2;
import com.zj.zjsdkplug.internal.callback.AdCallback;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class RewardedAdTask {
    /**
     * Not final, because release replaces it with an empty reference.
     */
    public WeakReference<Activity> activityRef;
    public final String unitId;
    public final String appId;
    /**
     * The constructor takes slotId before appId, but rewardedAd receives appId before slotId.
     */
    public final String slotId;
    public final String extraData;
    public final int count;
    public AdCallback callback;

    public RewardedAdTask(WeakReference<Activity> activityWeakReference,
                          String unitId,
                          String slotId,
                          String appId,
                          String extraData,
                          int count,
                          AdCallback callback) {
        this.activityRef = activityWeakReference;
        this.unitId = unitId;
        this.appId = appId;
        this.slotId = slotId;
        this.extraData = extraData;
        this.count = count;
        this.callback = callback;
    }

    public void showRewarded() {
        ApiV2 apiV2 = ApiV2.getInstance();
        // Arguments go in the order unitId, appId, slotId, extraData; true and 0 are passed
        // unchanged, and count follows the listener.
        apiV2.rewardedAd(activityRef.get(), unitId, appId, slotId, extraData, true, 0, new ZJRewardedAdLoadListener() {
                    // Reached only from onAdLoaded after the cast. Both the loaded and
                    // video-cached events are sent before the listener is attached.
                    public void handleAdLoaded(@NonNull ZJRewardedAd ad) {
                        ZjLogger.logError("H5Page", "onZjAdLoaded: " + unitId);
                        callback.onEvent("onZjAdLoaded", "");
                        callback.onEvent("onZjAdVideoCached", "");
                        try {
                            ad.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
                                @Override
                                public void onRewardedAdShow() {
                                    callback.onEvent("onZjAdShow", "");
                                }

                                @Override
                                public void onRewardedAdShowError(int code, @NonNull String msg) {
                                    // A show error is reported but does not call release, so
                                    // callback stays set for any later close.
                                    callback.onEvent("onZjAdError", msg);
                                }

                                @Override
                                public void onRewardedAdClick() {
                                    callback.onEvent("onZjAdClick", "");
                                }

                                @Override
                                public void onRewardedAdClose() {
                                    callback.onEvent("onZjAdClose", "");
                                    release();
                                }

                                @Override
                                public void onRewardVerify(@NonNull String s) {
                                    // The reward event carries unitId and ignores the string the
                                    // SDK passes in.
                                    callback.onEvent("onZjAdReward", unitId);
                                }
                            });
                            // The activity is read again here, so it may have been collected since
                            // the load request.
                            ad.show(activityRef.get());
                        } catch (Throwable t) {
                            ZjLogger.logNonSdkException(t);
                            // A failure here is logged and reported to the callback as an error.
                            callback.onEvent("onZjAdError", String.valueOf(t.getMessage()));
                            release();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @NonNull String errorMessage) {
                        ZjLogger.logError("H5Page", "onZjAdError: " + errorCode + " | " + errorMessage);
                        callback.onEvent("onZjAdError", errorMessage);
                        release();
                    }

                    @Override
                    public void onAdLoaded(@NonNull Object ad) {
                        // The loaded object is cast to ZJRewardedAd; any other type throws
                        // ClassCastException here.
                        handleAdLoaded((ZJRewardedAd) ad);
                    }
                }, count
        );
    }

    /**
     * A fresh empty reference means activityRef.get() yields null afterwards instead of failing on
     * a null field.
     */
    public final void release() {
        activityRef = new WeakReference<>(null);
        callback = null;
    }
}
