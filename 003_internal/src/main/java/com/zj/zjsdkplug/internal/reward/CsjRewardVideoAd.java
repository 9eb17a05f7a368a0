/*
 * Wraps a rewarded video from the bytedance open ad SDK in the AdWrapperBase contract, and serves
 * as both the SDK's load listener and its interaction listener. loadAd builds an AdSlot from the
 * item config and AdConfig3 and starts the request. The SDK answers through onError or
 * onRewardVideoCached; the latter filters the ad type, stores the ad, sets ready and tells the
 * AdLoader. showAd passes the stored ad to an Activity and registers this object for playback
 * events, which go on to the AdCallback. onAdClose releases the mediation manager and clears the
 * weak Activity reference.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class CsjRewardVideoAd extends AdWrapperBase implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Used as the log tag and as the prefix for error-report codes.
     */
    public static final String adCode = "-205";
    /**
     * Held weakly so this wrapper does not keep the Activity alive; once it is collected, loadAd
     * fails with 992012.
     */
    public WeakReference<Activity> activityRef;
    public TTRewardVideoAd rewardVideoAd;

    public CsjRewardVideoAd(Activity weakActivity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig biddingAd, AdConfig3 adConfig) {
        super(adLoader, adCallback, posId, biddingAd, adConfig);
        activityRef = new WeakReference<>(weakActivity);
        // This map travels with the reward through onInfo, so receivers see type 3 for this ad
        // kind.
        extras.put("type", 3);
    }

    /**
     * Load failure from the SDK: its code and message pass unchanged to the loader and the
     * reporter, and nothing happens when adLoader is null.
     */
    @Override
    public void onError(int code, String message) {
        if (adLoader != null) {
            adLoader.onFailure(biddingAd, code, message);
            AdReporter.report(biddingAd, 4, code, message);
        }
    }

    /**
     * Ignored, so readiness is signalled only once the video material is cached and playable.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // 广告数据加载成功回调
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        // 广告素材加载到 TTRewardVideoAd
        if (adLoader != null) {
            if (ad == null) {
                adLoader.onFailure(biddingAd, 992008, "渠道返回为空");
                AdReporter.report(biddingAd, 4, 992008, "渠道返回为空");
            } else {
                // If reading the config or the ad type throws, the filter is skipped and the ad is
                // accepted.
                try {
                    int filter = biddingAd.config.getInt("reward_filter", 0);
                    int type = ad.getRewardVideoAdType();
                    // Filters 0, 3 and 4, and negative values, accept every type; filter 1 rejects
                    // types 1 and 2; filter 2 rejects type 0; any filter above 4 rejects all.
                    // Example: filter 2 with type 0 fails with 992009, while filter 2 with type 1
                    // loads.
                    if (filter > 4 || (filter == 2 && type == 0) || (filter == 1 && (type == 2 || type == 1))) {
                        adLoader.onFailure(biddingAd, 992009, "返回类型不匹配");
                        AdReporter.report(biddingAd, 4, 992009, "");
                        ZjLogger.logError(adCode, "filter = " + filter + " && type = " + type);
                        return;
                    }
                } catch (Throwable ignore) {
                }
                rewardVideoAd = ad;
                ready = true;
                adLoader.onLoaded(biddingAd, this);
            }
        }
    }

    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public int getAdState() {
        // Gives -1 before a load, after a failed load and after a show; gives 1 only between
        // caching and showing.
        if (rewardVideoAd == null || !ready) {
            return -1;
        }
        return 1;
    }

    @Override
    public void showAd(Activity weakActivity) {
        int adState = getAdState();
        if (adState == 1) {
            try {
                if (adCallback != null) {
                    // onComplete goes out before the SDK's show call, not after playback.
                    adCallback.onComplete(biddingAd);
                }
                // Set before showing so that show, click, close and reward events reach this
                // object.
                rewardVideoAd.setRewardAdInteractionListener(this);
                // A null argument falls back to the Activity given at construction, which may
                // itself be null once collected.
                rewardVideoAd.showRewardVideoAd((weakActivity == null) ? activityRef.get() : weakActivity);
                ready = false;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(adCode, "showRewardVideoAd error", e);
                if (adCallback != null) {
                    // Show errors go to the AdCallback as 993002, whereas load errors go to the
                    // AdLoader.
                    ErrorReporter.report(e, adCode + "_", adCallback, biddingAd, 993002);
                }
            }
            // Cleared whether show succeeded or threw. A later showAd call therefore reports
            // expired instead of showing the same ad twice; the ad stays for onAdClose to release.
            ready = false;
        } else {
            if (adState == 0) {
                if (adCallback != null) {
                    adCallback.onError(biddingAd, 993004, "广告已展示过，请重新请求");
                }
            } else {
                if (adCallback != null) {
                    adCallback.onError(biddingAd, 993003, "广告过期，请重新请求");
                }
            }
        }
    }

    @Override
    public void showWithCurrentActivity() {
        showAd(activityRef.get());
    }

    @Override
    public void loadAd() {
        if (adLoader != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adLoader.onFailure(biddingAd, 992012, "Activity为空或Finished");
            } else {
                // Clears readiness so getAdState reports -1 until the new ad is cached.
                ready = false;
                try {
                    TTAdManager adManager = TTAdSdk.getAdManager();
                    TTAdNative ttAdNative = adManager.createAdNative(activityRef.get());
                    if (ttAdNative == null) {
                        if (adLoader != null) {
                            adLoader.onFailure(biddingAd, 992006, "渠道初始化未完成");
                        }
                    } else {
                        // The item name is the SDK slot id; orientation 1 and the 1x1 express size
                        // are fixed for every request.
                        AdSlot.Builder model = new AdSlot.Builder().setCodeId(biddingAd.name).setSupportDeepLink(true).setOrientation(1).setUserID(adConfig.userId).setExpressViewAcceptedSize(1, 1);
                        // The media extra is sent only when flag is set and level is above 1; the
                        // mediation slot below uses the same rule.
                        if (adConfig.flag && adConfig.level > 1) {
                            model.setMediaExtra(adConfig.extra);
                        }
                        // Built in its own try, so if it fails the base slot is still used and the
                        // load still goes ahead.
                        try {
                            MediationAdSlot.Builder slot = new MediationAdSlot.Builder()
                                .setMuted(adConfig.mute)
                                .setBidNotify(true);
                            if (adConfig.flag && adConfig.level > 1) {
                                slot.setExtraObject("gromoreExtra", adConfig.extra);
                            }
                            model.setMediationAdSlot(slot.build());
                        } catch (Throwable ignore) {
                        }
                        ttAdNative.loadRewardVideoAd(model.build(), this);
                    }
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(adCode, "loadRewardVideoAd error", e);
                    if (adLoader != null) {
                        // Any exception while setting up the request is reported to the loader as
                        // 992002.
                        ErrorCallbackReporter.report(e, adCode + "_", adLoader, biddingAd, 992002);
                    }
                }
            }
        }
    }

    @Override
    public void onAdShow() {
        if (adCallback != null) {
            adCallback.onShow(biddingAd);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (adCallback != null) {
            adCallback.onClick(biddingAd);
        }
    }

    @Override
    public void onAdClose() {
        if (adCallback != null) {
            adCallback.onClose(biddingAd);
        }
        try {
            // Runs after onClose is delivered; failures are swallowed so closing never throws back
            // into the SDK.
            if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
                rewardVideoAd.getMediationManager().destroy();
            }
        } catch (Throwable ignore) {
        }
        // After this, showWithCurrentActivity passes null to showAd.
        activityRef.clear();
    }

    @Override
    public void onVideoComplete() {
        if (adCallback != null) {
            adCallback.onPlayEnd(biddingAd);
        }
    }

    @Override
    public void onVideoError() {
        if (adCallback != null) {
            // Playback errors reach the AdCallback as 993006 and are reported only when a callback
            // is present.
            adCallback.onError(biddingAd, 993006, "onVideoError");
            AdReporter.report(biddingAd, 4, 993006, "onVideoError");
        }
    }

    /**
     * Reward verification is ignored; only onRewardArrived forwards the reward.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        if (adCallback != null && isRewardValid) {
            // The reward is forwarded only when the SDK marks it valid. The invalid case is only
            // logged.
            adCallback.onInfo(biddingAd, extras);
        }
        if (!isRewardValid) {
            ZjLogger.logError(adCode, "isRewardValid == false");
        }
    }

    @Override
    public void onSkippedVideo() {
        // User skipped the video.
    }
}
