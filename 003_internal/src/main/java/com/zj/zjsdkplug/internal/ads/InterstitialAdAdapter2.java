/*
 * Wraps a Sigmob new-style interstitial ad so the plugin can load it, show it and run it in a
 * bidding auction. loadAd builds the request and ad object and registers this adapter as the SDK
 * listener. Load callbacks go to adLoader, and show, click, close and error callbacks go to
 * listener. The inherited loaded and shown flags, together with the SDK's isReady, decide in
 * _getAdState whether show may proceed. So a successful load callback must arrive before show can
 * display anything. notifyBidResult tells the SDK the auction outcome and keeps the winning price.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InterstitialAdAdapter2 extends ShowableAd implements BiddingAd, WindNewInterstitialAdListener {
    public static final String TAG = "-328";
    /**
     * Held weakly so the adapter does not keep the Activity alive; loadAd fails early if it is
     * gone or finishing.
     */
    public final WeakReference<Activity> activityRef;
    public WindNewInterstitialAd interstitialAd;
    /**
     * Stays 0 until a win is notified, then holds the second price.
     */
    public int bidEcpm;

    public InterstitialAdAdapter2(Activity act, AdLoader adLoader, AdCallback adCallback, String adCode, ItemConfig item) {
        super(adLoader, adCallback, adCode, item);
        this.activityRef = new WeakReference<>(act);
    }

    @Override
    public int getBidEcpm() {
        return bidEcpm;
    }

    @Override
    public void notifyBidResult(boolean isWin, int secondPrice, int highestRejectedPrice, int loseReason, int adnId) {
        try {
            // Before loadAd has created the ad there is nothing to notify, so the result is
            // dropped silently.
            if (interstitialAd == null) return;
            if (isWin) {
                // For example, a win with secondPrice 500 and highestRejectedPrice 300 makes
                // getBidEcpm return 500 and sends AUCTION_PRICE "500" as a string and
                // HIGHEST_LOSS_PRICE 300 as an Integer.
                bidEcpm = secondPrice;
                HashMap<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", String.valueOf(secondPrice));
                map.put("HIGHEST_LOSS_PRICE", highestRejectedPrice);
                interstitialAd.sendWinNotificationWithInfo(map);
                //通知Sigmob竞价上报的ECPM
                interstitialAd.setBidEcpm(highestRejectedPrice);
            } else {
                interstitialAd.sendLossNotificationWithInfo(BiddingCodes.buildLossParams(adnId, loseReason));
            }
        } catch (Throwable e) {
            // Any SDK exception is only logged, so a failed notification never breaks the caller's
            // auction flow.
            ZjLogger.logWarnWithStack(TAG, "sendNotification error", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            // The SDK reports eCPM as a string; a value that does not parse throws and falls
            // through, so -2 means either no ad or an unreadable price.
            if (interstitialAd != null) return Integer.parseInt(interstitialAd.getEcpm());
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "", e);
        }
        return -2;
    }

    @Override
    public String getPosId() {
        return item != null ? item.name : "";
    }

    @Override
    public void show(Activity act) {
        // State 1 means ready to show, 0 means already shown or not ready, and -1 means never
        // loaded.
        int state = _getAdState();
        if (state == 1) { //展示
            try {
                // The Activity argument is not used here; the SDK show call gets null.
                interstitialAd.show(null);
                // Set only after show returns normally, so a throwing show leaves the ad eligible
                // for another attempt.
                shown = true;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "show error", e);
                if (listener != null)
                    ErrorReporter.report(e, "", listener, item, 993002);
            }

        } else if (state == 0) {
            // Error 993004 covers both an already shown ad and a loaded ad whose SDK reports it is
            // not ready.
            if (listener != null)
                listener.onError(item, 993004, "广告已展示过，请重新请求");
        } else {
            if (listener != null)
                listener.onError(item, 993003, "");
        }
    }

    @Override
    public void loadAd() {
        // Without an adLoader, nothing is loaded and no failure is reported.
        if (adLoader != null) {
            // 判断Activity是否已销毁
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adLoader.onFailure(item, 992012, "Activity为空或Finished");
                return;
            }
            //load
            loaded = shown = false;
            try {
                WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(item.name, "", null);
                request.setEnableKeepOn(true);
                interstitialAd = new WindNewInterstitialAd(request);
                // The listener is registered before loadAd so that every load callback reaches
                // this adapter.
                interstitialAd.setWindNewInterstitialAdListener(this);
                interstitialAd.loadAd();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "loadAd error", e);
                // A construction or load exception becomes a failure with code 992002 sent through
                // adLoader.
                ErrorCallbackReporter.report(e, TAG + "_", adLoader, item, 992002);
            }
        }
    }

    public final int _getAdState() {
        int state;
        if (interstitialAd == null || !loaded) state = -1; //未加载
        else state = shown ? 0 : interstitialAd.isReady() ? 1 : 0;
        return state;
    }

    public void onInterstitialAdClicked(String placementId) {
        if (listener != null) listener.onClick(item);
    }

    public void onInterstitialAdClosed(String placementId) {
        if (listener != null) {
            // onInfo with null is always sent before onClose.
            listener.onInfo(item, null);
            listener.onClose(item);
        }
        if (interstitialAd != null) {
            try {
                // After close the SDK ad is destroyed, so showing again needs a fresh loadAd.
                interstitialAd.destroy();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "destroy error", e);
            }
        }

    }

    public void onInterstitialAdLoadError(WindAdError error, String placementId) {
        if (adLoader != null) {
            // Failure is forwarded and reported only when an adLoader exists.
            adLoader.onFailure(item, error.getErrorCode(), error.getMessage());
            AdReporter.report(this.item, 4, error.getErrorCode(), error.getMessage());
        }
    }

    public void onInterstitialAdLoadSuccess(String placementId) {
        // Set before onLoaded so that anything adLoader does in that call already sees a loaded
        // state.
        loaded = true;
        if (adLoader != null) adLoader.onLoaded(item, this);
    }

    /**
     * Preload results are ignored; only the load callbacks change state.
     */
    public void onInterstitialAdPreLoadFail(String placementId) {
    }

    public void onInterstitialAdPreLoadSuccess(String placementId) {
    }

    public void onInterstitialAdShow(String placementId) {
        if (listener != null) listener.onShow(item);
    }

    public void onInterstitialAdShowError(WindAdError error, String placementId) {
        if (listener != null) {
            // Show failures use the fixed code 993006 with the SDK error's text, and they are
            // reported only when a listener exists.
            listener.onError(item, 993006, error.toString());
            AdReporter.report(this.item, 4, error.getErrorCode(), error.getMessage());
        }
    }
}
