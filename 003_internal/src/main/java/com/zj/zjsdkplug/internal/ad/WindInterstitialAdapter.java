/*
 * Wraps one WindAd interstitial as a bidding ad source. loadAd builds a request from
 * itemConfig.name, registers this object as the SDK listener and starts the load. The SDK
 * callbacks then send load results to the AdLoader (onLoaded or onFailure) and show-time events to
 * the AdCallback. The ready flag is cleared on each load and set on load success, and show checks
 * it together with the SDK's own isReady. Prices come in through sendBidNotification and go out
 * through getEcpm, which the loader uses to accept or reject the ad.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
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

public class WindInterstitialAdapter extends AdAdapter implements BiddingAd, WindInterstitialAdListener {
    public static final String TAG = "-114";
    /**
     * Holds the winning price in fen only after a win notification; it stays 0 until then.
     */
    public int bidPrice;
    /**
     * Null until the first loadAd; each loadAd replaces it, and a close destroys the SDK ad behind
     * it.
     */
    public WindInterstitialAd windAd;

    public WindInterstitialAdapter(Activity activity, AdLoader adLoader, AdCallback callback, String placementId, ItemConfig itemConfig) {
        super(activity, adLoader, callback, placementId, itemConfig);
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public void sendBidNotification(boolean isWin, int priceInFen, int ecpm, int lossReason, int highPriceInFen) {
        try {
            // With no ad created, a notification does nothing; any SDK exception is logged, not
            // thrown to the caller.
            if (windAd != null) {
                if (isWin) {
                    bidPrice = priceInFen;
                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", String.valueOf(priceInFen));
                    // Reports a highest-loss price 10 below ecpm, floored at zero: ecpm 300 gives
                    // 290, ecpm 5 gives 0.
                    info.put("HIGHEST_LOSS_PRICE", Math.max(ecpm - 10, 0));
                    windAd.sendWinNotificationWithInfo(info);
                    windAd.setBidEcpm(ecpm);
                } else {
                    windAd.sendLossNotificationWithInfo(BiddingCodes.buildLossParams(highPriceInFen, lossReason));
                }
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(TAG, "sendNotification error", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (windAd != null) {
                // The SDK returns the ecpm as a string, so a non-numeric value throws here and
                // falls through to the -2 result.
                return Integer.parseInt(windAd.getEcpm());
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "", e);
        }
        // -2 means no usable price; AdLoader.onLoaded only accepts 0 to 998999, so such an ad is
        // marked failed there.
        return -2;
    }

    @Override
    public String getRequestId() {
        // The placement name doubles as the request id, or an empty string when no config is set.
        return null != itemConfig ? itemConfig.name : "";
    }

    @Override
    public void loadAd() {
        // Cleared first so that a show during a new load fails instead of showing the previous ad.
        ready = false;
        AdLoader adLoader = loader;
        if (null != adLoader) {
            // Checks the activity before touching the SDK and fails at once through the loader.
            if (null == activityRef.get() || activityRef.get().isFinishing()) {
                adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
                return;
            }
            try {
                WindInterstitialAdRequest request = new WindInterstitialAdRequest(itemConfig.name, "", null);
                request.setEnableKeepOn(true);
                windAd = new WindInterstitialAd(request);
                // The listener must be set before loadAd so that every load callback reaches this
                // adapter.
                windAd.setWindInterstitialAdListener(this);
                windAd.loadAd();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "loadAd error", e);
                // Exceptions from building or starting the request go to the loader as code 992002
                // instead of propagating.
                ErrorCallbackReporter.report(e, TAG + "_", loader, itemConfig, 992002);
            }
        }
    }

    @Override
    public void show(ViewGroup interactionParent) {
        try {
            // Needs both this adapter's flag and the SDK's readiness; otherwise the callback gets
            // error 993003 and nothing is shown.
            if (windAd != null && ready && windAd.isReady()) {
                windAd.show(null);
            } else {
                if (null != callback) {
                    callback.onError(itemConfig, 993003, "");
                }
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "show error", e);
            if (null != callback) {
                ErrorReporter.report(e, "", callback, itemConfig, 993002);
            }
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        // Set before the loader is told, so a show started from onLoaded passes the ready check.
        ready = true;
        if (null != loader) {
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {

    }

    @Override
    public void onInterstitialAdPreLoadFail(String s) {

    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
        if (null != loader) {
            // The failure goes to the loader and to AdReporter; both are skipped when no loader is
            // set.
            loader.onFailure(itemConfig, windAdError.getErrorCode(), windAdError.getMessage());
            AdReporter.report(itemConfig, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayStart(String placementId) {
        if (null != callback) {
            // Play start is what counts as the show event; onInfo is sent with no extra data.
            callback.onShow(itemConfig);
            callback.onInfo(itemConfig, null);
        }
    }

    @Override
    public void onInterstitialAdPlayEnd(String s) {

    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
        if (null != callback) {
            // Errors during play go to the show callback, not the loader, since loading already
            // succeeded.
            callback.onError(itemConfig, windAdError.getErrorCode(), windAdError.getMessage());
            AdReporter.report(itemConfig, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        if (null != callback) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        // The callback hears of the close before the SDK ad is destroyed; destroy errors are only
        // logged.
        if (null != callback) {
            callback.onClose(itemConfig);
        }
        if (windAd != null) {
            try {
                windAd.destroy();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "destroy error", e);
            }
        }
    }
}
