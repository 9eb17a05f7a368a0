/*
 * Adapts a unified interstitial ad from the ad SDK to the plugin's ShowableAd and bidding
 * contracts, passing SDK callbacks to an AdLoader while loading and to an AdCallback while
 * showing. loadAd destroys any earlier ad instance, clears the loaded and shown flags, builds a
 * new instance with video options and requests the normal or full-screen variant according to
 * adStyle. onRenderSuccess marks the ad loaded and hands it to the loader, while onNoAD and
 * onRenderFail report failure. show only displays after that success: it checks checkValid,
 * attaches optional listeners, resolves an activity and sets shown, so a second show reports an
 * error.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class InterstitialAdAdapter3 extends ShowableAd implements BiddingAd,
        UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * Replaced on every loadAd; while it is null, checkValid returns -1 and the bidding and eCPM
     * methods do nothing.
     */
    public UnifiedInterstitialAD interstitialAD;
    /**
     * 0 selects loadAD/show and any other value the full-screen calls; 2 also installs a reward
     * listener and moves the onInfo callback from close to reward.
     */
    public final int adStyle;
    /**
     * Held weakly so the adapter does not keep the activity alive; get may return null by the time
     * of loading or showing.
     */
    public final WeakReference<Activity> activityRef;
    public final AdConfig config;
    //竞价结果
    public int costPrice;
    /**
     * Tag passed to every log call and used as the error-report prefix.
     */
    public static final String INTERSTITIAL_CODE = "-301";

    public InterstitialAdAdapter3(Activity activity, AdLoader loader, AdCallback listener, String curADKey,
                                  ItemConfig itemConfig, AdConfig config, int adStyle) {
        super(loader, listener, curADKey, itemConfig);
        activityRef = new WeakReference<>(activity);
        this.config = config;
        this.adStyle = adStyle;
    }

    @Override
    public void show(Activity activity) {
        // 1 means showable, 0 already shown or expired, -1 not loaded; each value gets its own
        // branch below.
        int valid = checkValid();
        if (valid == 1) {
            try {
                // Any error from setting the download confirm listener is swallowed so that
                // showing still goes ahead.
                if (itemConfig.config.isConfirmDialog()) {
                    try {
                        interstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    } catch (Throwable ignored) {
                    }
                }
                // For style 2 the reward is reported here, and onADClosed skips its own onInfo, so
                // the listener gets onInfo exactly once per show.
                if (adStyle == 2) {
                    interstitialAD.setRewardListener(new ADRewardListener() {
                        @Override
                        public void onReward(Map<String, Object> map) {
                            if (listener != null) {
                                listener.onInfo(itemConfig, null);
                            }
                        }
                    });
                }

                // Media callbacks such as onVideoComplete and onVideoError are wired only when the
                // pattern type is 2.
                if (interstitialAD.getAdPatternType() == 2) {
                    interstitialAD.setMediaListener(this);
                }
                // An activity passed by the caller wins; otherwise the one the ad was created with
                // is used.
                if (activity == null) {
                    activity = activityRef.get();
                }
                if (activity == null || activity.isFinishing()) {
                    if (listener != null) {
                        listener.onError(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                    }
                    return;
                }
                // Must match the call made in loadAd: style 0 was loaded with loadAD and shows
                // with show, every other style uses the full-screen pair.
                if (adStyle == 0) {
                    interstitialAD.show(activity);
                } else {
                    interstitialAD.showFullScreenAD(activity);
                }
                // Set only after the show call returns; if it throws, shown stays false and error
                // 993003 goes through ErrorReporter.
                shown = true;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(INTERSTITIAL_CODE, "showAsPopupWindow error", e);
                if (listener != null) {
                    ErrorReporter.report(e, "", listener, itemConfig, 993003);
                }
            }
        } else if (valid == 0) {
            if (listener != null) {
                listener.onError(itemConfig, 993004,
                        "\u5e7f\u544a\u5df2\u5c55\u793a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
            }
        } else {
            if (listener != null) {
                listener.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public void loadAd() {
        // Without a loader no load result could be delivered, so nothing is requested.
        if (loader == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
        } else {
            // The previous instance is closed and destroyed before being replaced; errors there
            // are only logged.
            if (interstitialAD != null) {
                try {
                    interstitialAD.close();
                    interstitialAD.destroy();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(INTERSTITIAL_CODE, "close error", e);
                }
                interstitialAD = null;
            }
            // Cleared so that checkValid returns -1 until the new instance calls onRenderSuccess.
            loaded = false;
            shown = false;
            try {
                interstitialAD = new UnifiedInterstitialAD(activity, itemConfig.name, this);
                // Autoplay muting follows config.mute, while the detail page is never muted.
                interstitialAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayMuted(config.mute)
                        .setAutoPlayPolicy(1)
                        .setDetailPageMuted(false)
                        .build());
                interstitialAD.setMaxVideoDuration(60);
                if (adStyle == 0) {
                    interstitialAD.loadAD();
                } else {
                    interstitialAD.loadFullScreenAD();
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(INTERSTITIAL_CODE, "loadAD error", e);
                // Failures in construction or in the load request reach the loader with code
                // 992002 and the tag plus an underscore as prefix.
                ErrorCallbackReporter.report(e, INTERSTITIAL_CODE + "_", loader, itemConfig,
                        992002);
            }
        }
    }

    @Override
    public int getCostPrice() {
        return costPrice;
    }

    @Override
    public void sendBidNotification(boolean win, int secondPrice, int highPrice, int bidStatus, int reasonCode) {
        try {
            if (interstitialAD != null) {
                if (win) {
                    //竞胜
                    costPrice = secondPrice;
                    // Tries the map-based win notice first; if that call throws, it falls back to
                    // the single-price variant, which is sent highPrice rather than secondPrice.
                    try {
                        Map<String, Object> ext = new HashMap<>();
                        ext.put("expectCostPrice", secondPrice);
                        ext.put("highestLossPrice", highPrice);
                        interstitialAD.sendWinNotification(ext);
                    } catch (Throwable ignored) {
                        interstitialAD.sendWinNotification(highPrice);
                    }
                } else {
                    //竞败
                    interstitialAD.sendLossNotification(secondPrice, BiddingCodes.mapBiddingType(reasonCode), "2");
                }
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(INTERSTITIAL_CODE, "sendNotification error", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (interstitialAD != null) {
                return interstitialAD.getECPM();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(INTERSTITIAL_CODE, "", e);
        }
        // -2 signals that no ad exists or that getECPM threw.
        return -2;
    }

    @Override
    public String getPlacementId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    //1:可展示 0:已展示或已失效 -1:未加载
    public final int checkValid() {
        // A null ad or one that is not yet loaded gives -1, even if a show was attempted.
        if (interstitialAD == null || !loaded) {
            return -1;
        }
        if (shown) {
            return 0;
        }
        try {
            // If the SDK's isValid throws, the ad is assumed showable and 1 is returned.
            return interstitialAD.isValid() ? 1 : 0;
        } catch (Throwable ignored) {
        }
        return 1;
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    @Override
    public void onADClosed() {
        // For style 2 onInfo was already sent by the reward listener, so only the other styles
        // send it on close, always before onClose.
        if (listener != null) {
            if (adStyle != 2) {
                listener.onInfo(itemConfig, null);
            }
            listener.onClose(itemConfig);
        }
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpened() {
        if (listener != null) {
            listener.onShow(itemConfig);
        }
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onNoAD(AdError adError) {
        // Load failure: the SDK code and message go both to the loader and to AdReporter as type
        // 4.
        if (loader != null) {
            loader.onFailure(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
            AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onRenderFail() {
        if (loader != null) {
            // A render failure is reported with the fixed code 6000 and an empty message.
            loader.onFailure(itemConfig, 6000, "");
            AdReporter.report(itemConfig, 4, 6000, "");
        }
    }

    @Override
    public void onRenderSuccess() {
        if (loader != null) {
            // Only here does the ad become loaded, and only when a loader exists to receive it.
            loaded = true;
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        if (listener != null) {
            // A video error during display reaches the listener as 993006, while AdReporter
            // receives the SDK's own code.
            listener.onError(itemConfig, 993006, adError.getErrorMsg());
            AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoPageClose() {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoReady(long videoDuration) {

    }

    @Override
    public void onVideoStart() {

    }
}
