/*
 * Loads and shows a rewarded video through TTAdSdk behind the BaseAdAdapter contract. loadAd
 * requests an ad with this object as the load listener. onRewardVideoCached checks the returned ad
 * against the source's reward_filter, then either stores it and reports onSuccess to adConfig or
 * reports a failure. show attaches this object as the interaction listener, plays the stored ad
 * once and then drops it. The playback callbacks are forwarded to listener.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;

/**
 * 穿山甲激励视频
 */
public class PangleRewardVideoAdapter extends BaseAdAdapter implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static final String ERROR_CODE_PREFIX = "-205";
    private final WeakReference<Activity> activityRef;
    private TTRewardVideoAd rewardVideoAd;

    public PangleRewardVideoAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String posId, AdSourceConfig bid, AdConfig3 config) {
        super(adConfig, listener, posId, bid, config);
        this.activityRef = new WeakReference<>(activity);
        extras.put("type", 3);
    }

    /**
     * -1:未加载成功；1未显示
     */
    private int getReadyStatus() {
        // Only -1 or 1 come out of this method: 1 needs both a stored ad and the loaded flag.
        int readyStatus = -1;
        if (rewardVideoAd != null && loaded) {
            readyStatus = 1;
        }
        return readyStatus;
    }

    @Override
    public void show(Activity activity) {
        switch (getReadyStatus()) {
            case 1:
                try {
                    if (listener != null) listener.onHide(adSource);
                    // The interaction listener is attached just before showing, so playback
                    // callbacks are tied to the ad actually being shown.
                    rewardVideoAd.setRewardAdInteractionListener(this);
                    // Falls back to the weakly held Activity when the caller passes null.
                    rewardVideoAd.showRewardVideoAd(activity == null ? activityRef.get() : activity);
                } catch (Throwable e) {
                    Logger.error(ERROR_CODE_PREFIX, "showRewardVideoAd error", e);
                    if (listener != null)
                        listener.onReceiveError(adSource, 993002, ERROR_CODE_PREFIX + "_" + e.getClass().getSimpleName());
                }
                // The ad is dropped after any show attempt, whether it succeeded or failed. A
                // second show then finds no ad and reports 993003 even though loaded is still
                // true.
                rewardVideoAd = null;
                break;
            case 0:
                if (listener != null)
                    listener.onReceiveError(adSource, 993004, "\u5e7f\u544a\u5df2\u5c55\u793a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
                break;
            default:
            case -1:
                if (listener != null)
                    listener.onReceiveError(adSource, 993003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
                break;
        }
    }

    @Override
    public void showOnCurrentActivity() {
        show(activityRef.get());
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // loaded is cleared only after the Activity check passes, so a failed check leaves
                // any earlier ad and its flag as they were.
                loaded = false;
                try {
                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());

                    if (mTTAdNative == null) {//渠道初始化未完成
                        if (adConfig != null)
                            adConfig.onFailure(adSource, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    } else {
                        // The code ID is the source's platform value, and the user ID comes from
                        // config; the orientation and the 1x1 express size are fixed.
                        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                                .setCodeId(adSource.platform)
                                .setSupportDeepLink(true)
                                .setOrientation(1)
                                .setUserID(config.userId)
                                .setExpressViewAcceptedSize(1.0f, 1.0f);
                        // Media extra is attached only when it is enabled and the level is above
                        // 1; at level 1 it is left out even when enabled.
                        if (config.mediaExtraEnabled && config.mediaExtraLevel > 1) {
                            adSlotBuilder.setMediaExtra(config.mediaExtra);
                        }
                        // The result comes back through onError or onRewardVideoCached on this
                        // object.
                        mTTAdNative.loadRewardVideoAd(adSlotBuilder.build(), this);
                    }
                } catch (Throwable e) {
                    Logger.error(ERROR_CODE_PREFIX, "loadRewardVideoAd error", e);
                    if (adConfig != null)
                        adConfig.onFailure(adSource, 992002, ERROR_CODE_PREFIX + "_" + e.getClass().getSimpleName());
                }
            } else adConfig.onFailure(adSource, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
        }
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraDatas) {

    }

    @Override
    public void onError(int i, String s) {
        // Load errors pass the SDK's own code and message through unchanged, both to adConfig and
        // to ImpressionLimiter.
        if (adConfig != null) {
            adConfig.onFailure(adSource, i, s);
            ImpressionLimiter.recordEvent(adSource, 4, i, s);
        }
    }

    @Override
    public void onRewardVideoCached() {

    }

    /**
     * A load alone is not reported; success waits for the cached callback that carries the ad.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        if (adConfig != null) {
            if (ttRewardVideoAd == null) {
                adConfig.onFailure(adSource, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                ImpressionLimiter.recordEvent(adSource, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            } else {
                try {
                    // reward_filter defaults to 0. The ad is rejected with 992009 when the filter
                    // is above 4, when it is 2 and the type is 0, or when it is 1 and the type is
                    // 1 or 2. For example, filter 1 with type 2 is rejected and filter 2 with type
                    // 1 is accepted. Filters 0, 3 and 4 accept every type.
                    int filter = adSource.params.optInt("reward_filter", 0);
                    int type = ttRewardVideoAd.getRewardVideoAdType();
                    if (filter > 4 || (filter == 2 && type == 0) || (filter == 1 && (type == 2 || type == 1))) {
                        adConfig.onFailure(adSource, 992009, "\u8fd4\u56de\u7c7b\u578b\u4e0d\u5339\u914d");
                        ImpressionLimiter.recordEvent(adSource, 4, 992009, "");
                        Logger.warn(ERROR_CODE_PREFIX, "filter = " + filter + " && type = " + type);
                        return;
                    }
                } catch (Throwable ignore) {
                }
                // This line is reached when the filter passes and also when reading the filter or
                // type threw, in which case the ad is accepted unchecked. loaded is set before
                // onSuccess so that an immediate show finds the ad ready.
                rewardVideoAd = ttRewardVideoAd;
                loaded = true;
                adConfig.onSuccess(adSource, this);
            }
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) listener.onProgressChanged(adSource);
    }

    @Override
    public void onAdVideoBarClick() {
        if (listener != null) listener.onPageStart(adSource);
    }

    @Override
    public void onAdClose() {
        // Closing maps to onPageFinish, while video completion below maps to onClose.
        if (listener != null) listener.onPageFinish(adSource);
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) listener.onClose(adSource);

    }

    @Override
    public void onVideoError() {
        if (listener != null) {
            // Playback errors are reported and recorded under 993006 with a fixed message.
            listener.onReceiveError(adSource, 993006, "onVideoError");
            ImpressionLimiter.recordEvent(adSource, 4, 993006, "onVideoError");
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        // extras (type 3) is sent only when the reward verified; a false result is only logged.
        if (listener != null && rewardVerify) listener.onOverrideUrl(adSource, extras);
        if (!rewardVerify) Logger.warn(ERROR_CODE_PREFIX, "onRewardVerify false, " + errorCode + "|" + errorMsg);
    }

    @Override
    public void onSkippedVideo() {

    }
}
