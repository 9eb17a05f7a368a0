/*
 * Loads one reward video ad through the KsAdSDK load manager, keeps it, and plays it later while
 * passing playback and reward events to the caller's AdCallback. loadAd sends the request with a
 * nested listener. That listener stores the first usable ad in videoAd, sets loaded and notifies
 * the AdLoader, and only then can show play it. getAdState uses videoAd, loaded, shown and the
 * SDK's enable flag to choose between playing and reporting an error. The reward itself reaches
 * the caller as onInfo from onRewardVerify, while onPageDismiss only closes. queryAdEcpm and
 * onBidResult connect the loaded ad to bidding.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 快手-激励视频广告
 */

public class KsRewardVideoAdapter extends ShowableAd implements BiddingAd, KsRewardVideoAd.RewardAdInteractionListener {

    /**
     * Tag for every log line of this adapter, and the prefix of its load-failure reports.
     */
    public static final String AD_LOG_TAG = "-305";

    /**
     * Held weakly so a pending ad does not keep the Activity alive; loadAd and show therefore
     * check it for null and finishing.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Read only at show time, where its mute flag disables the video sound.
     */
    public final AdConfig config;

    //------------

    public KsRewardVideoAd videoAd;
    /**
     * Written only by a winning onBidResult, so it is 0 until then; getEcpm returns it.
     */
    public int ecpm;

    public KsRewardVideoAdapter(Activity activity, @Nullable AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig, AdConfig config) {
        super(adLoader, adCallback, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.config = config;
    }

    @Override
    public void loadAd() {
        // With no loader to receive the result, no request is made.
        if (adLoader == null) {
            return;
        }

        final Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {

            // Cleared before each request so getAdState returns -1 until the new SDK callback
            // stores an ad.
            loaded = false;
            shown = false;
            KsLoadManager loadManager = KsAdSDK.getLoadManager();

            // A null manager ends the load with 992006 before anything is sent.
            if (loadManager == null) {
                adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }

            long adId = 0;
            try {
                // The item name must parse as the numeric slot id, e.g. "987654" becomes 987654L;
                // otherwise the load ends with 992007.
                adId = Long.parseLong(itemConfig.name);
            } catch (NumberFormatException e) {
                if (adLoader != null) {
                    adLoader.onFailure(itemConfig, 992007, "渠道配置错误");
                }
                return;
            }

            Throwable err = null;
            // The scene asks for screenOrientation 1. Only exceptions thrown synchronously by this
            // call are caught and reported as 992002; everything else comes back through
            // RewardVideoAdListener.
            try {
                loadManager.loadRewardVideoAd(new KsScene.Builder(adId)
                        .screenOrientation(1).build(), new RewardVideoAdListener(this));
            } catch (Throwable throwable) {
                err = throwable;
            }
            if (err != null) {
                ZjLogger.logErrorWithStack(AD_LOG_TAG, "loadRewardVideoAd error", err);
                AdLoader eventListener = this.adLoader;
                if (eventListener != null) {
                    ErrorCallbackReporter.report(err, AD_LOG_TAG + "_", eventListener, itemConfig, 992002);
                }
            }
        } else {
            if (adLoader != null) {
                adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            }
        }


    }

    @Override
    public void show(Activity activity) {
        int adState = getAdState();
        // 1 means loaded and still playable, 0 means shown or no longer enabled, and -1 means not
        // loaded.
        if (adState == 1) {
            Throwable throwable = null;
            try {
                // With no Activity passed in, the one given at construction is used.
                if (activity == null) {
                    activity = this.activityRef.get();
                }
                if (activity != null && !activity.isFinishing()) {
                    // The interaction listener must be set before playing, or the reward and
                    // playback callbacks below would not reach this adapter.
                    this.videoAd.setRewardAdInteractionListener(this);//设置交互回调
                    this.videoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(!this.config.mute)
                            .build());
                    // Marked right after playing, so another show call sees state 0 and gets
                    // 993004.
                    this.shown = true;
                } else {
                    AdCallback adCallback = (AdCallback) this.listener;
                    if (adCallback != null) {
                        adCallback.onError(this.itemConfig, 992012, "Activity为空或Finished");
                    }
                }
            } catch (Throwable throwable2) {
                throwable = throwable2;
            }
            // Any exception on the show path is logged and reported to the callback as 993002.
            if (throwable != null) {
                ZjLogger.logErrorWithStack(AD_LOG_TAG, "showRewardVideoAd error", throwable);
                AdCallback adCallback2 = (AdCallback) this.listener;
                if (adCallback2 != null) {
                    ErrorReporter.report(throwable, "", adCallback2, this.itemConfig, 993002);
                }
            }
        } else if (adState == 0) {
            AdCallback listener = this.listener;
            if (listener != null) {
                listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            AdCallback listener = this.listener;
            if (listener != null) {
                listener.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public String getPositionId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    /**
     * 获取广告的状态
     * 0=已展示 -1=未加载 1=未展示
     */
    public final int getAdState() {
        // Checks run in order: load state, then the local shown flag, then the SDK.
        if (videoAd == null || !loaded) {
            return -1;//未加载
        }
        if (shown) {
            return 0;//已展示
        }
        // If the SDK's isAdEnable throws, the ad is treated as playable.
        try {
            return videoAd.isAdEnable() ? 1 : 0;
        } catch (Throwable ignored) {
        }

        return 1;//未展示
    }

    @Override
    public void onBidResult(boolean isWin, int oneEcpm, int twoEcpm, int adnType, int mediaBlockedReason) {

        try {
            // On a win, oneEcpm is kept as this adapter's ecpm and both prices go to the SDK; if
            // that throws, a reflective call with only twoEcpm is tried and its failure is
            // ignored.
            if (videoAd != null && isWin) {
                //竞胜,则传2价出价即可

                ecpm = oneEcpm;//暂时不考虑负数

                try {
                    videoAd.setBidEcpm(oneEcpm, twoEcpm);
                } catch (Throwable throwable) {
                    //尝试兼容性代码
                    try {
                        Method setBidECPM = videoAd.getClass().getDeclaredMethod("", int.class);
                        setBidECPM.invoke(videoAd, twoEcpm);
                    } catch (Throwable ignored) {
                    }
                }
            } else if (videoAd != null) {
                //竞败,则上报竞胜失败原因
                Pair exposureFailure = BiddingCodes.buildExposureFailedKs(mediaBlockedReason, adnType, oneEcpm);
                // On a loss, BiddingCodes maps the block reason, winning network type and first
                // price to an Integer code and an AdExposureFailedReason, and the SDK receives
                // both.
                videoAd.reportAdExposureFailed((Integer) exposureFailure.first, (AdExposureFailedReason) exposureFailure.second);
            }
        } catch (Throwable e) {
            // Failures in either branch are only logged, so bid results never throw back to the
            // caller.
            ZjLogger.logWarnWithStack(AD_LOG_TAG , "",e);
        }
    }

    @Override
    public void onExtraRewardVerify(int i) {

    }

    @Override
    public void onPageDismiss() {
        AdCallback listener = this.listener;
        if (listener != null) {
            // Unlike the full-screen adapter, dismissing the page only closes; the reward was
            // already signalled separately.
            listener.onClose(itemConfig);
        }
    }

    @Override
    public void onRewardStepVerify(int taskType, int currentTaskStatus) {

    }

    @Override
    public void onRewardVerify() {
        AdCallback listener = this.listener;
        if (listener != null) {
            // The reward is reported as onInfo with null data, independently of whether the video
            // plays to its end.
            listener.onInfo(this.itemConfig, null);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdCallback listener = this.listener;
        if (listener != null) {
            listener.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onVideoPlayError(int errorCode, int midErrorCode) {
        if (this.listener != null) {
            // Play errors go to the callback as 993006, with the two SDK codes joined by a bar (5
            // and 2 give "onVideoPlayError:5|2"), and to AdReporter.
            this.listener.onError(this.itemConfig, 993006, "onVideoPlayError:" + errorCode + "|" + midErrorCode);
            AdReporter.report(itemConfig, 4, errorCode, Integer.toString(midErrorCode));
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (this.listener != null) {
            // onShow fires when playback starts, not when show is called.
            this.listener.onShow(itemConfig);
        }
    }

    @Override
    public void onVideoSkipToEnd(long j) {
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    @Override
    public int queryAdEcpm() {
        // Stays -2 when no ad is loaded or when the SDK price call throws.
        int curEcpm = -2;
        try {
            if (this.videoAd != null) {
                curEcpm = this.videoAd.getECPM();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(AD_LOG_TAG, "", e);
        }
        return curEcpm;
    }

    /*********************************************************************************************/

    public static class RewardVideoAdListener implements KsLoadManager.RewardVideoAdListener {
        /**
         * Points back to the adapter so the SDK callbacks can store the ad in it.
         */
        public final KsRewardVideoAdapter adWrapper;

        public RewardVideoAdListener(KsRewardVideoAdapter adWrapper) {
            this.adWrapper = adWrapper;
        }

        @Override
        public void onError(int i, String str) {
            // Errors are forwarded and reported only when a loader is present.
            if (adWrapper.adLoader != null) {
                adWrapper.adLoader.onFailure(adWrapper.itemConfig, i, str);
                AdReporter.report(adWrapper.itemConfig, 4, i, str);
            }
        }

        @Override
        public void onRequestResult(int i) {
        }

        @Override
        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            if (adWrapper.adLoader == null) {
                return;
            }
            // Only the first non-null ad is kept; a null, empty or all-null list fails with
            // 992008.
            if (list != null && list.size() > 0) {
                for (KsRewardVideoAd videoAd : list) {
                    if (videoAd != null) {
                        adWrapper.videoAd = videoAd;
                        // loaded is set before onLoaded so a loader that shows the ad from inside
                        // onLoaded already gets state 1.
                        adWrapper.loaded = true;
                        adWrapper.adLoader.onLoaded(adWrapper.itemConfig, adWrapper);
                        return;
                    }
                }
            }

            adWrapper.adLoader.onFailure(adWrapper.itemConfig, 992008, "渠道返回为空");
        }

        @Override
        public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
        }
    }
}
