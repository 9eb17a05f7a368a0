/*
 * Adapts a UnifiedInterstitialAD full-screen ad to the shared adapter base. loadAd builds and
 * loads a fresh ad instance. The library then calls back into this object, both as ad listener and
 * as media listener. Before display those callbacks become success or failure reports on adConfig;
 * after display they become event reports on listener. The inherited loaded flag links the two
 * phases: loadAd clears it, only onRenderSuccess sets it, and show refuses to display without it.
 * The bid methods read eCPM from the current ad, report the auction result back to it and remember
 * the price paid on a win.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

public class InterstitialAdAdapter extends AbstractInterstitialAd implements UnifiedInterstitialADListener,
        UnifiedInterstitialMediaListener, BidDetail {
    
    /**
     * Prefixes log entries and is joined with the exception class name in error messages, for
     * example "-102_NullPointerException".
     */
    private static final String errorTag = "-102";
    /**
     * Price recorded by a won auction; it stays 0 until reportBidResult succeeds, and getBidStatus
     * returns it.
     */
    private int winPrice;
    /**
     * Current ad instance; loadAd replaces it, and it stays null if construction throws.
     */
    private UnifiedInterstitialAD interstitialAd;
    
    public InterstitialAdAdapter(Activity mActivity, AdRequester builder, WebHookAdapter listener,
                                 String posId, AdSourceConfig adSource) {
        super(mActivity, builder, listener, posId, adSource);
        
    }

    @Override
    public int getBidPrice() {
        try {
            if (interstitialAd != null) {
                return interstitialAd.getECPM();
            }
        } catch (Throwable e) {
            Logger.error(errorTag, "hECPM error", e);
        }
        // -2 comes back when no ad exists yet or getECPM throws, so a caller can tell it apart
        // from a real price.
        return -2;
    }
    
    @Override
    public void show(ViewGroup container) {
        try {
            // Requires that the current instance has rendered; otherwise nothing is shown and
            // listener gets 993003 instead.
            if (interstitialAd != null && loaded) {
                // The adapter becomes media listener only for pattern type 2, so the onVideo
                // callbacks below arrive only in that case.
                if (interstitialAd.getAdPatternType() == 2) {
                    interstitialAd.setMediaListener(this);
                }
                if (adSource.params.needDownloadConfirm()) {
                    interstitialAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                }
                interstitialAd.showFullScreenAD(activityRef.get());
            } else {
                if (listener != null) {
                    listener.onReceiveError(adSource, 993003,"广告过期，请重新请求");
                }
            }
        } catch (Throwable e) {
            // Any exception while showing is reported as 993002 with a message such as
            // "-102_IllegalStateException".
            Logger.error(errorTag, "showAd error", e);
            if (listener != null) {
                listener.onReceiveError(adSource, 993002, errorTag +
                        "_" + e.getClass().getSimpleName());
            }
        }
    }
    
    @Override
    public void reportBidResult(boolean success, int winnerECPM, int secondECPM, int errReason, int adnId) {
        try {
            if (interstitialAd != null) {
                if (success) {
                    // On a win the second-highest eCPM, not the winner's, is stored as the price
                    // and sent in the win notice.
                    this.winPrice = secondECPM;
                    interstitialAd.sendWinNotification(secondECPM);
                } else {
                    String advertiser = "2";
                    // The loss notice carries the winning eCPM, the inherited mapping of adnId and
                    // the fixed advertiser value "2".
                    interstitialAd.sendLossNotification(winnerECPM, mapBiddingType(adnId), advertiser);
                }
            }
        } catch (Throwable e) {
            Logger.warn(errorTag, "sendNotification error", e);
        }
    }

    @Override
    public int getBidStatus() {
        // Returns the stored price rather than a separate status value: 0 before any win,
        // secondECPM after one.
        return winPrice;
    }

    @Override
    public String getRequestId() {
        // The placement id passed to the ad constructor doubles as request id; it is empty when
        // adSource is null.
        return adSource != null ? adSource.platform : "";
    }
    
    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        // Without adConfig there is nobody to receive success or failure, so nothing is loaded.
        if (adConfig == null) return;
        
        // The ad is constructed with this activity, so a missing or finishing one fails fast with
        // 992012.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // The previous ad is closed and destroyed so that only one instance is held. Teardown
        // errors are only logged, and the field is cleared either way.
        if (interstitialAd != null) {
            try {
                interstitialAd.close();
                interstitialAd.destroy();
            } catch (Throwable e) {
                Logger.error(errorTag, "close error", e);
            }
            interstitialAd = null;
        }
        // Reset here so that show cannot display an older ad while the new one is still loading.
        loaded = false;

        try {
            interstitialAd = new UnifiedInterstitialAD(activityRef.get(), adSource.platform, this);
            // Video autoplays muted, while the detail page plays with sound.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(1)
                    .setDetailPageMuted(false)
                    .build();
            interstitialAd.setVideoOption(option);
            interstitialAd.setMaxVideoDuration(60);
            interstitialAd.loadFullScreenAD();
        } catch (Throwable e) {
            Logger.error(errorTag, "loadFullScreenAD error", e);
            // Errors while constructing or starting the load are reported as 992002 with the tag
            // and exception class.
            adConfig.onFailure(adSource, 992002, errorTag +
                    "_" + e.getClass().getSimpleName());
        }
    }

    /**
     * Receipt alone is not reported; success waits for onRenderSuccess.
     */
    @Override
    public void onADReceive() {
    }

    /**
     * 视频素材缓存成功
     */
    @Override
    public void onVideoCached() {
    }

    /**
     * 渲染成功，广告可以展示
     */
    @Override
    public void onRenderSuccess() {
        if (adConfig != null) {
            // The only place loaded becomes true, which is what later allows show to display.
            loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onRenderFail() {
        if (adConfig != null) {
            // Render failure is reported with code 6000 and recorded as event type 4; both steps
            // are skipped when adConfig is null.
            adConfig.onFailure(adSource, 6000, "渲染失败");
            ImpressionLimiter.recordEvent(adSource, 4, 6000, "渲染失败");
        }
    }

    /**
     * 请求广告失败
     */
    @Override
    public void onNoAD(AdError adError) {
        if (adConfig != null) {
            // The library's own error code and message are passed through unchanged.
            adConfig.onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
            ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(),
                    adError.getErrorMsg());
        }
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
        if (listener != null) {
            // Exposure is forwarded through onOverrideUrl with a null argument.
            listener.onOverrideUrl(adSource, null);
        }
    }

    /**
     * 广告展现
     */
    @Override
    public void onADOpened() {
        if (listener != null) {
            listener.onProgressChanged(adSource);
        }
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onPageStart(adSource);
        }
    }

    /**
     * 广告关闭
     */
    @Override
    public void onADClosed() {
        if (listener != null) {
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoPageOpen() {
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

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError(AdError adError) {
        // Video errors happen after loading, so they go to listener rather than adConfig and are
        // recorded as event type 4; both steps are skipped when listener is null.
        if (listener != null) {
            listener.onReceiveError(adSource, adError.getErrorCode(), adError.getErrorMsg());
            ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(),
                    adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoPageClose() {
    }
}
