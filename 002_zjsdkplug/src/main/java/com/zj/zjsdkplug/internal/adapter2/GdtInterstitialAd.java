/*
 * Wraps a UnifiedInterstitialAD from the com.qq.e ads SDK as a BaseAdAdapter, so that the shared
 * request flow can load it, bid with it and show it full screen. loadAd builds and configures the
 * SDK object with this class as its listener. The SDK then reports back through the callbacks
 * here, and onRenderSuccess is the only place that marks the ad loaded and reports success to
 * adConfig. show checks validState, attaches the download, reward and media listeners, and then
 * displays the ad. Playback and click events go to the inherited listener, while bid price and
 * win/loss notices pass through the BidDetail methods to the same SDK object.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GdtInterstitialAd extends BaseAdAdapter implements BidDetail, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private static final String TAG = "-202";
    /**
     * Held weakly so the adapter does not keep the Activity alive; both loadAd and
     * showOnCurrentActivity read it.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Set by the caller and copied into extras under "type". It decides where onOverrideUrl fires:
     * from onADClosed when it is 1, and from the reward listener set in show when it is 2.
     */
    private final int adType;
    /**
     * Written only by a winning reportBidResult and returned by getBidStatus; it stays 0 until a
     * win is reported.
     */
    private int winPrice;
    /**
     * Replaced by a new object on each loadAd and null before the first load.
     */
    private UnifiedInterstitialAD gdtAd;

    public GdtInterstitialAd(Activity activity, AdRequester adConfig, WebHookAdapter webHookAdapter, String adId, AdSourceConfig adSource, AdConfig3 config, int adType) {
        super(adConfig, webHookAdapter, adId, adSource, config);
        this.activityRef = new WeakReference<>(activity);
        this.adType = adType;
        this.extras.put("type", adType);
    }

    /**
     * Returns 1 when the ad is loaded and the SDK still reports it valid, 0 when it is loaded but
     * isValid is false, and -1 when no ad exists or rendering has not set loaded. If isValid
     * throws, can stays true and the ad counts as valid. show maps 0 to error 993004 and -1 to
     * error 993003.
     */
    private int validState() {
        if (gdtAd != null && loaded) {
            boolean can = true;
            try {
                can = gdtAd.isValid();
            } catch (Throwable ignore) {
            }
            return can ? 1 : 0;
        } else {
            return -1;
        }
    }

    /**
     * Passes the SDK's load error code and message to adConfig and records them as event 4;
     * nothing happens when adConfig is null.
     */
    @Override
    public void onNoAD(AdError adError) {
        //请求广告失败
        if (adConfig != null) {
            adConfig.onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
            ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    /**
     * A rendering failure uses the fixed code 6000 both for the failure report and for the
     * recorded event.
     */
    @Override
    public void onRenderFail() {
        if (adConfig != null) {
            adConfig.onFailure(adSource, 6000, "渲染失败");
            ImpressionLimiter.recordEvent(adSource, 4, 6000, "渲染失败");
        }
    }

    /**
     * Success is reported here rather than in onADReceive, so loaded becomes true only after the
     * ad has rendered.
     */
    @Override
    public void onRenderSuccess() {
        if (adConfig != null) {
            try {
                //按后台配置的 reward_filter 过滤返回的广告类型
                int filter = adSource.params.getInt("reward_filter", 0);
                int type = gdtAd.getAdPatternType();
                if (filter > 2 ||
                        (filter == 2 && type == 2) ||
                        (filter == 1 && type == 4)) {
                    //说明返回类型不匹配
                    adConfig.onFailure(adSource, 992009, "返回类型不匹配");
                    Logger.info(TAG, "filter = " + filter + " && type = " + type);
                    ImpressionLimiter.recordEvent(adSource, 4, 992009, "");
                    // Returning here leaves loaded false, so a later show reports error 993003.
                    return;
                }
            } catch (Throwable ignore) {
            }
            loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onADReceive() {
        //广告加载成功
    }

    @Override
    public void onADExposure() {
        //广告展示
    }

    /**
     * A click is forwarded as listener.onPageStart.
     */
    @Override
    public void onADClicked() {
        //广告点击
        if (listener != null) {
            listener.onPageStart(adSource);
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    /**
     * Opening the ad is forwarded as listener.onProgressChanged.
     */
    @Override
    public void onADOpened() {
        if (listener != null) {
            listener.onProgressChanged(adSource);
        }
    }

    /**
     * On close, onOverrideUrl fires before onPageFinish, and only for adType 1.
     */
    @Override
    public void onADClosed() {
        //广告关闭回调
        if (listener != null) {
            if (adType == 1) {
                listener.onOverrideUrl(adSource, extras);
            }
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onVideoCached() {
        //视频加载完成
    }

    /**
     * Video completion is forwarded as listener.onClose; it arrives only when show attached the
     * media listener.
     */
    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onClose(adSource);
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    /**
     * Reports code 993006 with the SDK code and message joined by "|", so code 100 with "timeout"
     * becomes "100|timeout", and records event 4.
     */
    @Override
    public void onVideoError(AdError adError) {
        if (listener != null) {
            listener.onReceiveError(adSource, 993006, adError.getErrorCode() + "|" + adError.getErrorMsg());
            ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }

    /**
     * Returns the SDK's eCPM, or -2 when no ad has been created or the call throws.
     */
    @Override
    public int getBidPrice() {
        int bidPrice = -2;
        try {
            if (gdtAd != null) {
                bidPrice = gdtAd.getECPM();
            }
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
        }
        return bidPrice;
    }

    @Override
    public int getBidStatus() {
        return winPrice;
    }

    /**
     * Returns the placement id from adSource.platform, or "" when adSource is null.
     */
    @Override
    public String getRequestId() {
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public void show(Activity activity) {
        int vs = validState();
        if (vs == 1) {
            if (listener != null) {
                // onHide is sent before any SDK show call, so it fires even if showing then
                // throws.
                listener.onHide(adSource);
            }
            try {
                if (adSource.params.isDownloadConfirmEnabled()) {
                    // Kept in its own try so that a failure in the download-confirm setup does not
                    // stop the ad from showing.
                    try {
                        gdtAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    } catch (Throwable t) {
                    }
                }
                if (adType == 2) {
                    gdtAd.setRewardListener(new ADRewardListener() {
                        @Override
                        public void onReward(Map<String, Object> map) {
                            if (listener != null) {
                                listener.onOverrideUrl(adSource, extras);
                            }
                        }
                    });
                }
                // The media listener is attached only for pattern type 2, so the onVideo callbacks
                // are delivered only for those ads.
                if (gdtAd.getAdPatternType() == 2) {
                    gdtAd.setMediaListener(this);
                }
                gdtAd.showFullScreenAD(activity);
            } catch (Throwable throwable) {
                Logger.error(TAG, "showFullScreenAD error", throwable);
                if (listener != null) {
                    // The message is TAG plus the exception's simple name, for example
                    // "-202_NullPointerException".
                    listener.onReceiveError(adSource, 993003, TAG + "_" + throwable.getClass().getSimpleName());
                }
            }
        } else if (vs == 0) {
            if (listener != null) {
                listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (listener != null) {
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void showOnCurrentActivity() {
        show(activityRef.get());
    }

    /**
     * On a win, highestLossPrice is both stored as winPrice and sent in the win notification;
     * price is not used. On a loss, price, the mapped lossReason and a fixed "2" are sent.
     * Exceptions are only logged.
     */
    @Override
    public void reportBidResult(boolean isWin, int price, int highestLossPrice, int secondPrice, int lossReason) {
        try {
            if (gdtAd != null) {
                if (isWin) {
                    winPrice = highestLossPrice;
                    gdtAd.sendWinNotification(highestLossPrice);
                } else {
                    gdtAd.sendLossNotification(price, mapBiddingType(lossReason), "2");
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "sendNotification error", e);
        }
    }

    @Override
    public void loadAd() {
        // Cleared first so that a show during a reload reports 993003 until the new ad renders.
        loaded = false;
        if (adConfig != null) {
            try {
                gdtAd = new UnifiedInterstitialAD(activityRef.get(), adSource.platform, this);
                // Video starts muted with autoplay policy 1, while the landing page plays with
                // sound.
                VideoOption option = new VideoOption.Builder()
                        .setAutoPlayMuted(true)//是否静音播放
                        .setAutoPlayPolicy(1)
                        .setDetailPageMuted(false)//落地页不静音播放
                        .build();
                gdtAd.setVideoOption(option);
                gdtAd.setMaxVideoDuration(60);
                // Verification options are set only when serverVerify is on and verifyThreshold is
                // above 1: a threshold of 2 sets them and a threshold of 1 skips them.
                if (config.serverVerify && config.verifyThreshold > 1) {
                    //后台开启服务端验证时才设置
                    gdtAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                            .setUserId(config.userId)
                            .setCustomData(config.customData)
                            .build());
                }
                gdtAd.loadFullScreenAD();
            } catch (Throwable throwable) {
                Logger.error(TAG, "loadAD error", throwable);
                // An exception during creation or setup is reported as 992002 with TAG and the
                // exception name.
                adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
            }
        }
    }
}
