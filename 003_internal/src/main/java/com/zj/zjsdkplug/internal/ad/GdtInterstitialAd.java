/*
 * Wraps an interstitial ad from the com.qq.e SDK so the loader and callback can drive it like any
 * other adapter, and so it can take part in bidding. loadAd tears down any earlier ad, builds a
 * new UnifiedInterstitialAD with this object as its listener and starts a full-screen load. The
 * SDK then answers through the listener methods below. Only onRenderSuccess sets the shared loaded
 * flag and reports success to the loader, and showAd will not show until that flag is set. Load
 * failures go to the loader, while show and playback failures go to the callback.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.Map;

public class GdtInterstitialAd extends AdAdapter implements BiddingAd, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * Tag passed to the logger and prefixed to reported load errors, keeping this adapter's log
     * lines apart from the splash adapter's "-101".
     */
    public static final String ERROR_CODE = "-102";
    /**
     * Replaced on each loadAd and null before the first one; while null, getECPM returns -2 and
     * bid notifications are skipped.
     */
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Price from the last winning bid notification; stays 0 until a win is reported.
     */
    public int bidPrice;

    public GdtInterstitialAd(Activity activity, AdLoader loader, AdCallback callback, String appId, ItemConfig itemConfig) {
        super(activity, loader, callback, appId, itemConfig);
    }


    /**
     * Returns the SDK's eCPM for the current ad, or -2 when no ad exists yet or the SDK call
     * throws, so callers must read -2 as no value.
     */
    @Override
    public int getECPM() {
        try {
            if (this.interstitialAd != null) {
                return this.interstitialAd.getECPM();
            }
        } catch (Throwable tr) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "", tr);
        }
        return -2;
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public String getPlacementId() {
        // Uses the same configured name that loadAd passes to the SDK as the placement, falling
        // back to an empty string when there is no config.
        return itemConfig != null ? itemConfig.name : "";
    }

    /**
     * On a win, stores price and first tries the map form, e.g. price 500 and secondPrice 400 give
     * {expectCostPrice=500, highestLossPrice=400}; if that call throws, it retries with only
     * secondPrice. On a loss, it sends price with the reason from
     * BiddingCodes.mapBiddingType(firstPrice). Nothing is sent before an ad exists, and other
     * errors are logged as warnings instead of thrown.
     */
    @Override
    public void sendBidNotification(boolean win, int price, int secondPrice, int winnerNotifyType, int firstPrice) {
        try {
            if (this.interstitialAd != null) {
                if (win) {
                    this.bidPrice = price;
                    try {
                        Map<String, Object> extraInfo = new HashMap<>();
                        extraInfo.put("expectCostPrice", price);
                        extraInfo.put("highestLossPrice", secondPrice);
                        this.interstitialAd.sendWinNotification(extraInfo);
                    }catch (Throwable tr){
                        this.interstitialAd.sendWinNotification(secondPrice);
                    }
                }else{
                    this.interstitialAd.sendLossNotification(price, BiddingCodes.mapBiddingType(firstPrice), "2");
                }
            }
        } catch (Throwable tr) {
            ZjLogger.logWarnWithStack(ERROR_CODE, "sendNotification error", tr);
        }
    }

    @Override
    public void loadAd() {
        // Without a loader nothing is loaded, since load results are reported only to it.
        if (loader != null) {
            // A missing or finishing activity is reported to the loader at once instead of
            // creating the SDK ad.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // The earlier ad is closed and destroyed before being replaced, so a reload does
                // not leave two SDK ads bound to this listener; errors in that teardown are only
                // logged.
                if (this.interstitialAd != null) {
                    try {
                        this.interstitialAd.close();
                        this.interstitialAd.destroy();
                    } catch (Throwable tr) {
                        ZjLogger.logErrorWithStack(ERROR_CODE, "close error", tr);
                    }
                    this.interstitialAd = null;
                }
                // Cleared before the new load so showAd cannot show anything while the new ad is
                // still rendering.
                super.loaded = false;
                try {
                    this.interstitialAd = new UnifiedInterstitialAD(activityRef.get(), itemConfig.name, this);
                    // Video creatives autoplay muted with autoplay policy 1, while the detail page
                    // plays with sound.
                    VideoOption option = new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).setDetailPageMuted(false).build();
                    interstitialAd.setVideoOption(option);
                    interstitialAd.setMaxVideoDuration(60);
                    // The outcome arrives later through onRenderSuccess, onRenderFail or onNoAD.
                    this.interstitialAd.loadFullScreenAD();
                } catch (Throwable tr) {
                    ZjLogger.logErrorWithStack(ERROR_CODE, "loadFullScreenAD error", tr);
                    // A throw during setup becomes a loader failure with code 992002 and the tag
                    // "-102_".
                    ErrorCallbackReporter.report(tr, ERROR_CODE + "_", loader, itemConfig, 992002);
                }
            } else {
                loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            }
        }
    }

    /**
     * Shows only after onRenderSuccess has set loaded; otherwise the callback gets error 993003.
     * The container is not used, because the SDK shows over the activity.
     */
    @Override
    public void showAd(ViewGroup container) {
        try {
            if (interstitialAd != null && super.loaded) {
                // video pattern
                if (this.interstitialAd.getAdPatternType() == 2) {
                    // Only pattern type 2 registers this object for the video callbacks, so
                    // onVideoError fires only for those ads.
                    interstitialAd.setMediaListener(this);
                }
                if(itemConfig.config.isConfirmDialog()){
                    // When the config asks for a download confirmation dialog, the shared
                    // DownloadConfirmHelper listener is attached before showing.
                    interstitialAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                }
                this.interstitialAd.showFullScreenAD(super.activityRef.get());
            } else {
                if (callback != null) {
                    callback.onError(itemConfig, 993003, "");
                }
            }
        } catch (Throwable tr) {
            // Any throw while showing is logged and, when a callback exists, forwarded through
            // ErrorReporter with code 993002.
            ZjLogger.logErrorWithStack(ERROR_CODE, "showAd error", tr);
            if (super.callback != null) {
                ErrorReporter.report(tr, "", callback, itemConfig, 993002);
            }
        }
    }

    @Override
    public void onADExposure() {
        if (callback != null) {
            // Exposure reaches the callback as info with no extra data.
            callback.onInfo(itemConfig, null);
        }
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        if (loader != null) {
            loader.onFailure(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
            AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
    }

    @Override
    public void onADClicked() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoError(com.qq.e.comm.util.AdError adError) {
        if (callback != null) {
            callback.onError(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
            AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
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
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }

    @Override
    public void onRenderSuccess() {
        if(loader != null) {
            super.loaded = true;
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onRenderFail() {
        if (loader != null) {
            loader.onFailure(itemConfig, 6000, "");
            AdReporter.report(itemConfig, 4, 6000, "");
        }
    }

}
