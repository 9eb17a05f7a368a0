/*
 * Wraps a Sigmob reward video ad for the same loader, bidding and callback flow. loadAd creates a
 * new request and ad for each load, registers this adapter as its listener and starts it. The SDK
 * callbacks pass load results to the AdLoader, and play, click, close and reward events to the
 * AdCallback. Showing is gated on the loaded and shown flags and on the SDK's own readiness check.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RewardVideoAdAdapter extends ShowableAd implements BiddingAd, WindRewardVideoAdListener {
    public static final String adCode = "-316";
    public final WeakReference<Activity> activityRef;
    public WindRewardVideoAd ad;
    /**
     * Holds the winning bid price; it stays 0 until a win is notified.
     */
    public int ecpm;

    public RewardVideoAdAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig) {
        super(adLoader, adCallback, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public int getEcpm() {
        return this.ecpm;
    }

    @Override
    public void notifyBidResult(boolean win, int bidPrice, int highestPrice, int adnId, int lossReason) {
        try {
            WindRewardVideoAd windRewardVideoAd = this.ad;
            if (windRewardVideoAd != null) {
                // A win records bidPrice and sends AUCTION_PRICE as a string and
                // HIGHEST_LOSS_PRICE as an integer, then passes highestPrice, not bidPrice, to
                // setBidEcpm. A loss sends parameters built by BiddingCodes from the reason and
                // adn id.
                if (win) {
                    this.ecpm = bidPrice;
                    HashMap hashMap = new HashMap();
                    hashMap.put("AUCTION_PRICE", String.valueOf(bidPrice));
                    hashMap.put("HIGHEST_LOSS_PRICE", highestPrice);
                    this.ad.sendWinNotificationWithInfo(hashMap);
                    this.ad.setBidEcpm(highestPrice);
                } else {
                    windRewardVideoAd.sendLossNotificationWithInfo(BiddingCodes.buildLossParams(lossReason, adnId));
                }
            }
        } catch (Throwable th) {
            ZjLogger.logWarnWithStack(adCode, "sendNotification error", th);
        }
    }

    @Override
    public int queryEcpm() {
        try {
            WindRewardVideoAd windRewardVideoAd = this.ad;
            if (windRewardVideoAd != null) {
                // The SDK returns the price as a string. A non-numeric value throws, is logged,
                // and gives -2, the same value as when there is no ad.
                return Integer.parseInt(windRewardVideoAd.getEcpm());
            }
        } catch (Throwable th) {
            ZjLogger.logErrorWithStack(adCode, "", th);
        }
        return -2;
    }

    @Override
    public String getPosId() {
        ItemConfig itemConfig = this.itemConfig;
        // Returns the item config name, not the posId given to the constructor.
        return itemConfig != null ? itemConfig.name : "";
    }

    public final int getShowState() {
        WindRewardVideoAd windRewardVideoAd = this.ad;
        if (windRewardVideoAd == null || !this.loaded) return -1;
        if (this.shown) return 0;
        // Unlike the interstitial, a loaded ad that has not been shown also needs isReady(). If it
        // is not ready, the method returns 0, which show reports as code 993004.
        if (windRewardVideoAd.isReady()) return 1;
        return 0;
    }

    @Override
    public void loadAd() {
        if (this.loader == null) return;
        if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            this.loader.onFailure(this.itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // Cleared before the ad is built, so a load that throws leaves the state at -1.
        this.loaded = false;
        this.shown = false;
        try {
            WindRewardAdRequest adRequest = new WindRewardAdRequest(this.itemConfig.name, "", null);
            adRequest.setEnableKeepOn(true);
            this.ad = new WindRewardVideoAd(adRequest);
            // The listener is attached before loadAd so that no load callback is missed.
            this.ad.setWindRewardVideoAdListener(this);
            this.ad.loadAd();
        } catch (Throwable th) {
            ZjLogger.logErrorWithStack(adCode, "loadAd error", th);
            ErrorCallbackReporter.report(th, adCode + "_", this.loader, this.itemConfig, 992002);
        }
    }

    public void onRewardAdClicked(String str) {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            adCallback.onClick(this.itemConfig);
        }
    }

    public void onRewardAdClosed(String str) {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            adCallback.onClose(this.itemConfig);
        }
    }

    public void onRewardAdLoadError(WindAdError windAdError, String str) {
        AdLoader adLoader = this.loader;
        // Unlike the interstitial, the error report here is sent only when a loader exists.
        if (adLoader != null) {
            adLoader.onFailure(this.itemConfig, windAdError.getErrorCode(), windAdError.getMessage());
            AdReporter.report(this.itemConfig, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    public void onRewardAdLoadSuccess(String str) {
        AdLoader adLoader = this.loader;
        if (adLoader != null) {
            this.loaded = true;
            adLoader.onLoaded(this.itemConfig, this);
        }
    }

    public void onRewardAdPlayEnd(String str) {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            adCallback.onPlayEnd(this.itemConfig);
        }
    }

    public void onRewardAdPlayError(WindAdError windAdError, String str) {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            // Playback errors go to the callback as 993006, using the error's full string form.
            adCallback.onError(this.itemConfig, 993006, windAdError.toString());
        }
        AdReporter.report(this.itemConfig, 4, windAdError.getErrorCode(), windAdError.getMessage());
    }

    public void onRewardAdPlayStart(String str) {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            adCallback.onShow(this.itemConfig);
        }
    }

    /**
     * Preload results are ignored; only the load callbacks drive the state.
     */
    public void onRewardAdPreLoadFail(String str) {
    }

    public void onRewardAdPreLoadSuccess(String str) {
    }

    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
        if (this.listener != null) {
            try {
                // Passes on a reward as onInfo with null data only when the SDK marks it rewarded;
                // false sends nothing.
                if (windRewardInfo.isReward()) {
                    this.listener.onInfo(this.itemConfig, null);
                }
            } catch (Throwable th) {
                ZjLogger.logErrorWithStack(adCode, "isReward error", th);
                // 校验失败时仍然下发奖励
                this.listener.onInfo(this.itemConfig, null);
            }
        }
    }

    @Override
    public void show(Activity activity) {
        int state = this.getShowState();
        if (state == 1) {
            try {
                // The activity argument is not used here; the SDK show is always called with null.
                this.ad.show(null);
                // Marked shown only after show returns without throwing, so the show can be tried
                // again after a failure.
                this.shown = true;
            } catch (Throwable th) {
                ZjLogger.logErrorWithStack(adCode, "show error", th);
                AdCallback adCallback = this.listener;
                if (adCallback != null) {
                    ErrorReporter.report(th, "", adCallback, this.itemConfig, 993002);
                }
            }
        } else if (state == 0) {
            AdCallback adCallback = this.listener;
            if (adCallback != null) {
                adCallback.onError(this.itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            AdCallback adCallback = this.listener;
            if (adCallback != null) {
                adCallback.onError(this.itemConfig, 993003, "");
            }
        }
    }
}
