/*
 * Adapts the Sigmob WindInterstitialAd SDK to the plug's bidding interstitial contract. loadAd
 * builds a fresh WindInterstitialAd with this object as its listener. The SDK callbacks then
 * report load success or failure to adConfig, and click, playback, close and error events to the
 * WebHookAdapter listener. The loaded flag is cleared by loadAd and set by the load-success
 * callback, and it gates show together with the SDK's isReady. Bid results go back into the SDK as
 * win or loss notifications, and the winning price is kept for getBidStatus.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.util.HashMap;
import java.util.Map;

public class SigmobInterstitialAd extends AbstractInterstitialAd implements BidDetail, WindInterstitialAdListener {
    private static final String TAG = "-114";
    /**
     * Winning price from the last reported win; stays 0 until reportBidResult sees isWin.
     */
    private int bidPrice;
    private WindInterstitialAd windAd;

    public SigmobInterstitialAd(Activity activity, AdRequester adConfig, WebHookAdapter listener, String placementId, AdSourceConfig adSource) {
        super(activity, adConfig, listener, placementId, adSource);
    }

    @Override
    public int getBidPrice() {
        try {
            WindInterstitialAd windInterstitialAd = this.windAd;
            if (windInterstitialAd != null) {
                // The SDK gives the eCPM as a string. A non-numeric value throws and is logged, so
                // that case and a missing ad both fall through to -2.
                return Integer.parseInt(windInterstitialAd.getEcpm());
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, "hECPM error", throwable);
        }
        return -2;
    }

    @Override
    public void show(ViewGroup root) {
        try {
            // Showing needs all three: an ad object, a load-success callback since the last
            // loadAd, and the SDK's own readiness. Otherwise the listener gets 993003 and nothing
            // is shown.
            if (this.windAd == null || !super.loaded || !this.windAd.isReady()) {
                if (super.listener != null) super.listener.onReceiveError(
                        adSource,
                        993003,
                        "广告过期，请重新请求"
                );
                return;
            }
            this.windAd.show(null);
        } catch (Throwable throwable) {
            // Any SDK exception is reported to the listener as 993002, with the TAG and the
            // exception's simple class name as the message.
            Logger.error(TAG, "show error", throwable);
            if (super.listener != null) super.listener.onReceiveError(
                    adSource,
                    993002,
                    TAG + "_" + throwable.getClass().getSimpleName()
            );
        }
    }

    @Override
    public void reportBidResult(boolean isWin, int invalidBid, int firstPrice, int secondPrice, int lossReason) {
        try {
            // Without an ad object there is nothing to notify, so both win and loss reports are
            // dropped.
            if (this.windAd == null) {
                return;
            }
            if (isWin) {
                this.bidPrice = firstPrice;
                Map<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", String.valueOf(invalidBid));
                // Sent as the first price less 10, never below 0: firstPrice 120 gives 110, and
                // firstPrice 5 gives 0.
                map.put("HIGHEST_LOSS_PRICE", Math.max(firstPrice - 10, 0));
                this.windAd.sendWinNotificationWithInfo(map);
                // The winning price is set on the SDK ad after the win notice has been sent.
                this.windAd.setBidEcpm(firstPrice);
                return;
            }
            this.windAd.sendLossNotificationWithInfo(
                    buildLossParams(lossReason, secondPrice)
            );
        } catch (Throwable th) {
            Logger.warn(TAG, "sendNotification error", th);
        }
    }

    @Override
    public int getBidStatus() {
        // Returns 0 until a win is reported, then the first price from that win; losses leave it
        // unchanged.
        return this.bidPrice;
    }

    @Override
    public String getRequestId() {
        // Returns the platform field, or an empty string when no source config is set.
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public void loadAd() {
        // Cleared first so that a previous load's ad cannot pass the check in show until the new
        // ad calls back with success.
        super.loaded = false;
        // With no requester there is nobody to tell about success or failure, so loading is
        // skipped silently.
        if (this.adConfig == null) {
            return;
        }
        // An absent or finishing Activity is reported as failure 992012 before any SDK call.
        if (super.activityRef.get() == null || super.activityRef.get().isFinishing()) {
            this.adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            // The platform field of the source config is used as the placement id; adSource
            // must not be null here.
            WindInterstitialAdRequest adRequest = new WindInterstitialAdRequest(adSource.platform, "", null);
            adRequest.setEnableKeepOn(true);
            // Each call replaces windAd with a new SDK object; the previous one is not destroyed
            // here.
            this.windAd = new WindInterstitialAd(adRequest);
            this.windAd.setWindInterstitialAdListener(this);
            this.windAd.loadAd();
        } catch (Throwable throwable) {
            Logger.error(TAG, "loadAd error", throwable);
            // Exceptions from building or loading become failure 992002, with the exception's
            // class name.
            this.adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
        }
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        if (super.listener != null) {
            // A click is forwarded as onPageStart.
            super.listener.onPageStart(adSource);
        }
    }

    @Override
    public void onInterstitialAdClosed(String s) {
        if (super.listener != null) {
            // Closing is forwarded as onPageFinish first, then the SDK ad is destroyed; a failure
            // while destroying is only logged.
            super.listener.onPageFinish(adSource);
        }
        if (this.windAd != null) {
            try {
                this.windAd.destroy();
            } catch (Throwable throwable) {
                Logger.error(TAG, "destroy error", throwable);
            }
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        if (this.adConfig != null) {
            // The SDK error code and message pass through unchanged, and the same failure is
            // recorded with ImpressionLimiter using the value 4. Nothing is reported or recorded
            // when adConfig is null.
            this.adConfig.onFailure(adSource, windAdError.getErrorCode(), windAdError.getMessage());
            ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String s) {
        // Set before onSuccess so that a show triggered from inside the success callback passes
        // the loaded check.
        super.loaded = true;
        if (this.adConfig != null) {
            this.adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onInterstitialAdPlayEnd(String s) {
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
        if (super.listener != null) {
            // Playback errors go to the listener and are recorded the same way as load errors, but
            // only while a listener is set.
            super.listener.onReceiveError(adSource, windAdError.getErrorCode(), windAdError.getMessage());
            ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayStart(String s) {
        if (super.listener != null) {
            // Playback start is forwarded as two events: onProgressChanged, then onOverrideUrl
            // with no URL.
            super.listener.onProgressChanged(adSource);
            super.listener.onOverrideUrl(adSource, null);
        }
    }

    @Override
    public void onInterstitialAdPreLoadFail(String s) {
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {
    }
}
