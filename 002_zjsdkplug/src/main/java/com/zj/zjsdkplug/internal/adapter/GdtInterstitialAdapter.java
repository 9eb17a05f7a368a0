/*
 * Wraps the SDK's unified interstitial ad so the mediation layer can load it, bid with it and show
 * it. The SDK's callbacks are turned into calls on adConfig for the load outcome and on webHook
 * for show-time events. loadAd builds a fresh ad object for the activity, but a load only counts
 * as done when onRenderSuccess sets loaded and reports success. showAd then checks getAdState
 * before showing. adType picks the mode: 0 uses the normal interstitial calls, any other value
 * uses the full-screen calls, and 2 also routes the reward through a reward listener.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.settings.AdSettings2;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 广点通插屏
 */
public class GdtInterstitialAdapter extends AbstractAdAdapter implements
        BidDetail,
        UnifiedInterstitialADListener,
        UnifiedInterstitialMediaListener {

    /**
     * Held weakly so the adapter does not keep the activity alive. loadAd rejects a null or
     * finishing activity, but showAd passes whatever get() returns at that moment.
     */
    private final WeakReference<Activity> activityRef;
    private final AdSettings2 settings;
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Zero until a win is reported. reportBidResult stores the broadcast price here, and
     * getBidStatus returns it.
     */
    private int winPrice;
    private static final String TAG = "-301";
    private final int adType;

    public GdtInterstitialAdapter(Activity activity, AdRequester adRequester, WebHookAdapter webHook, String posId, AdSourceConfig adSourceConfig, AdSettings2 settings, int adType) {
        super(adRequester, webHook, posId, adSourceConfig);
        activityRef = new WeakReference<>(activity);
        this.settings = settings;
        this.adType = adType;
    }

    /**
     * Returns -1 when there is no ad or rendering has not succeeded yet. Returns 0 when the ad was
     * already shown or the SDK says it is no longer valid, and 1 when it can be shown. If isValid
     * throws, the ad is treated as showable rather than blocking the show.
     */
    private int getAdState() {
        if (this.interstitialAd == null || !super.loaded)
            return -1;
        if (super.shown)
            return 0;
        try {
            return this.interstitialAd.isValid() ? 1 : 0;
        } catch (Throwable ignored) {
            return 1;
        }
    }

    @Override
    public int getBidPrice() {
        try {
            if (this.interstitialAd != null) {
                return this.interstitialAd.getECPM();
            }
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
        }
        return -2;
    }

    @Override
    public void showAd(boolean popup) {
        // State 1 shows the ad, 0 reports that it was already shown, and -1 reports it as expired.
        // The caller only hears about these outcomes through webHook, and only when webHook is not
        // null.
        int state = getAdState();
        if (state == 1) {
            // Listeners are attached just before showing so they apply to the ad just loaded.
            // shown is set only after the show call returns, so a show that throws leaves the
            // state at 1 and is reported with the exception class name.
            try {
                if (this.adSource.params.isDownloadConfirm()) {
                    try {
                        interstitialAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    } catch (Throwable ignored) {
                    }
                }
                // Only adType 2 gets a reward listener. Its reward fires onOverrideUrl, which
                // onADClosed then skips for this type, so the event is sent once.
                if (adType == 2) {
                    interstitialAd.setRewardListener(new ADRewardListener() {
                        @Override
                        public void onReward(Map<String, Object> map) {
                            if (webHook != null) {
                                webHook.onOverrideUrl(adSource, null);
                            }
                        }
                    });
                }
                // The media listener is attached only when the ad's pattern type is 2, so the
                // onVideo callbacks below fire only for that pattern.
                if (interstitialAd.getAdPatternType() == 2) {
                    interstitialAd.setMediaListener(this);
                }
                // Must match the load call in loadAd: adType 0 was loaded with loadAD, and every
                // other type with loadFullScreenAD.
                if (adType == 0) {
                    if (popup) {
                        interstitialAd.showAsPopupWindow(activityRef.get());
                    } else {
                        interstitialAd.show(activityRef.get());
                    }
                } else {
                    interstitialAd.showFullScreenAD(activityRef.get());
                }
                super.shown = true;
            } catch (Throwable e) {
                Logger.error(TAG, "showAsPopupWindow error", e);
                if (super.webHook != null) {
                    super.webHook.onReceiveError(adSource, 993003, TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (state == 0) {
            if (super.webHook != null) {
                super.webHook.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (super.webHook != null) {
                super.webHook.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void reportBidResult(boolean win, int winBid, int broadcastPrice, int lossReason, int winDsp) {
        try {
            if (interstitialAd != null) {
                if (win) {
                    this.winPrice = broadcastPrice;
                    interstitialAd.sendWinNotification(broadcastPrice);
                } else {
                    interstitialAd.sendLossNotification(winBid, mapBiddingType(winDsp), "2");
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "sendNotification error", e);
        }
    }

    @Override
    public int getBidStatus() {
        return this.winPrice;
    }

    @Override
    public String getRequestId() {
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public void loadAd() {
        // Without adConfig there is nobody to report a result to, so loading is skipped silently.
        if (adConfig == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // An earlier ad is closed and destroyed first so that only one SDK ad object is live.
        // Teardown errors are logged, and the reference is dropped anyway.
        if (interstitialAd != null) {
            try {
                interstitialAd.close();
                interstitialAd.destroy();
            } catch (Throwable e) {
                Logger.error(TAG, "close error", e);
            }
            this.interstitialAd = null;
        }
        // Resetting these flags makes getAdState return -1 until onRenderSuccess fires for the new
        // ad.
        this.loaded = false;
        this.shown = false;
        try {
            interstitialAd = new UnifiedInterstitialAD(activityRef.get(), adSource.platform, this);
            // setAutoPlayMuted follows settings.muted, so muted=true means autoplay
            // without sound.
            VideoOption.Builder builder = new VideoOption.Builder().
                    setAutoPlayMuted(settings.muted)
                    .setAutoPlayPolicy(1)
                    .setDetailPageMuted(false);
            interstitialAd.setVideoOption(builder.build());
            interstitialAd.setMaxVideoDuration(60);
            // adType 0 loads a normal interstitial that showAd can open as a popup or a full
            // activity. Every other type loads a full-screen ad.
            if (adType == 0) {
                interstitialAd.loadAD();
            } else {
                interstitialAd.loadFullScreenAD();
            }
        } catch (Throwable e) {
            Logger.error(TAG, "loadAD error", e);
            adConfig.onFailure(adSource, 992002, TAG + "_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onVideoReady(long l) {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoComplete() {
        if (webHook != null) {
            webHook.onClose(adSource);
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        // The error report and the ImpressionLimiter record both happen only when webHook exists.
        if (webHook != null) {
            webHook.onReceiveError(adSource, 993006, adError.getErrorMsg());
            ImpressionLimiter.recordEvent(this.adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPageClose() {
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
        if (webHook != null) {
            webHook.onPageStart(adSource);
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        if (webHook != null) {
            if (adType != 2) {
                webHook.onOverrideUrl(adSource, null);
            }
            webHook.onPageFinish(adSource);
        }
    }

    @Override
    public void onADOpened() {
        if (webHook != null) {
            webHook.onProgressChanged(adSource);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
            ImpressionLimiter.recordEvent(this.adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onRenderSuccess() {
        if (adConfig != null) {
            super.loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onRenderFail() {
        if (adConfig != null) {
            adConfig.onFailure(adSource, 6000, "渲染失败");
            ImpressionLimiter.recordEvent(this.adSource, 4, 6000, "渲染失败");
        }
    }
}
