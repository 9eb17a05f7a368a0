/*
 * Loads a reward video for one placement, shows it as soon as it loads, and turns listener calls
 * into named events on an AdEventCallback. The constructor only stores values. load builds the
 * RewardVideoAd with the orientation, passes user id, extra info, reward amount and reward name
 * through setParams, and then calls loadAd. Show errors, trade ids and the SDK's own cached notice
 * produce no events, while reward events carry the placement id.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdkplug.internal.content2.RewardVideoAd;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.webview.AdEventCallback;

import java.lang.ref.WeakReference;

public class RewardVideoAdHandler {
    private final WeakReference<Activity> activityRef;
    private final int rewardAmount;
    private final String rewardName;
    private final String extraInfo;
    private final int orientation;
    private final String userId;
    private final String adId;
    private final AdEventCallback callback;
    /**
     * Assigned in load before loadAd runs, so onZjAdLoaded can call showAd on it.
     */
    private RewardVideoAd rewardVideoAd;

    public RewardVideoAdHandler(WeakReference<Activity> activityRef, String adId, String userId,
                                String extraInfo, int rewardAmount, String rewardName, int orientation,
                                AdEventCallback callback) {
        this.activityRef = activityRef;
        this.adId = adId;
        this.userId = userId;
        this.extraInfo = extraInfo;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
        this.orientation = orientation;
        this.callback = callback;
    }

    public void load() {
        this.rewardVideoAd = new RewardVideoAd(this.activityRef.get(), this.adId, true,
                new ZjRewardVideoAdListener() {
                    public void onZjAdLoaded(String str) {
                        Logger.log("H5Page", "onZjAdLoaded: " + RewardVideoAdHandler.this.adId);
                        // The loaded and cached events are both sent here, before showAd, because
                        // onZjAdVideoCached below emits nothing.
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdLoaded", "");
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdVideoCached", "");
                        RewardVideoAdHandler.this.rewardVideoAd.showAd();
                    }

                    public void onZjAdVideoComplete() {
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdVideoComplete", "");
                    }

                    public void onZjAdShowError(ZjAdError error) {
                    }

                    // This handler names its events "onZjAdClose" and "onZjAdClick", while the
                    // interstitial handler sends "onZjAdClosed" and "onZjAdClicked". Receivers
                    // that match on names therefore see different spellings for each ad type.
                    public void onZjAdClose() {
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdClose", "");
                    }

                    public void onZjAdError(ZjAdError error) {
                        Logger.log("H5Page", "onZjAdError: " + error.getErrorCode() + " | " + error.getErrorMsg());
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdError", error.getErrorMsg());
                    }

                    public void onZjAdClick() {
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdClick", "");
                    }

                    public void onZjAdReward(String str) {
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdReward", RewardVideoAdHandler.this.adId);
                    }

                    public void onZjAdTradeId(String orderId, String tradeId, boolean z) {
                    }

                    public void onZjAdVideoCached() {
                    }

                    public void onZjAdShow() {
                        RewardVideoAdHandler.this.callback.onEvent("onZjAdShow", "");
                    }
                }, this.orientation);
        // setParams runs before loadAd, so the reward settings are in place when loading begins.
        this.rewardVideoAd.setParams(this.userId, this.extraInfo, this.rewardAmount, this.rewardName);
        this.rewardVideoAd.loadAd();
    }
}
