/*
 * Carries the parameters of one reward video ad and relays its events to a Listener. The
 * constructor publishes the newest object through the static instance field and notifyClose clears
 * it, so other code can reach the ad while its page is open. openAd packs the parameters into a
 * Bundle and starts a page through ActivityLauncher. The notify methods forward events to the
 * listener if one is set.
 */
package com.zj.zjsdkplug.internal.reward2;

import android.content.Context;
import android.os.Bundle;

import com.zj.zjsdkplug.internal.activity.ActivityLauncher;

/**
 * 激励视频播放
 */
public class RewardVideoAdCore {

    /**
     * Overwritten by each construction, so only the latest ad is reachable. notifyError does not
     * clear it.
     */
    public static RewardVideoAdCore instance = null;

    public Listener listener = null;

    public boolean loaded = false;
    // 标记激励视频是否已经展示过，用以只回调一次showCallback
    public boolean shown = false;

    public final String placementId;

    public final int adType;

    public final String rewardValue;

    public final String subType;

    public final String extraInfo;

    public interface Listener {

        /**
         * 广告展示时回调
         */
        void onRewardVideoAdShow();

        /**
         * 广告点击时回调
         */
        void onRewardVideoAdClick();

        /**
         * 广告激励成功并下发奖励时回调
         */
        void onRewardVideoAdReward(String headline);

        /**
         * 广告被关闭时回调
         */
        void onRewardVideoAdClose();

        /**
         * 广告发生错误时回调
         */
        void onError(int errorCode, String message);
    }

    /**
     * 广告初始化
     */
    public RewardVideoAdCore(String rewardValue, int type, String placementId, String subType, String extra) {
        instance = this;
        this.rewardValue = rewardValue;
        this.adType = type;
        this.placementId = placementId;
        this.subType = subType;
        this.extraInfo = extra;
    }

    /**
     * 广告初始化
     */
    public RewardVideoAdCore(String rewardValue, int type, String placementId, String subType) {
        this(rewardValue, type, placementId, subType, "");
    }

    public void setListener(Listener rewardListener) {
        this.listener = rewardListener;
    }

    public void setLoaded(boolean loadSuccess) {
        this.loaded = loadSuccess;
    }

    /**
     * 广告回调展示
     */
    public void notifyShow() {
        // Calls to notifyShow after the first are ignored, even if no listener was set at the time
        // of the first call.
        if (!shown) {
            shown = true;
            if (listener != null) {
                listener.onRewardVideoAdShow();
            }
        }
    }

    /**
     * 广告回调点击
     */
    public void notifyClick() {
        if (listener != null) {
            listener.onRewardVideoAdClick();
        }
    }

    /**
     * 广告回调激励
     */
    public void notifyReward() {
        if (listener != null) {
            // Passes the rewardValue given at construction as the headline.
            listener.onRewardVideoAdReward(rewardValue);
        }
    }

    /**
     * 广告回调关闭
     */
    public void notifyClose() {
        if (listener != null) {
            listener.onRewardVideoAdClose();
        }
        // Cleared after the listener call, whether or not a listener is set.
        instance = null;
    }

    public void notifyError(int errorCode, String message) {
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }

    public void openAd(Context context) {

        Bundle extra = new Bundle();
        extra.putInt("", this.adType);
        extra.putString("", this.placementId);
        extra.putString("", this.subType);
        extra.putString("", this.extraInfo);
        extra.putBoolean("", this.loaded);
        extra.putString("", this.rewardValue);

        // The page is started with the given context; both callers shown here pass an Activity.
        ActivityLauncher.startDefaultPage(context, extra);
    }
}
