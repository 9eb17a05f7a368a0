/*
 * Wraps a ZjDsp interstitial ad so the shared loader and callback layer can load, bid on and show
 * it. loadAd builds the SDK ad from the weakly held activity and the item config, sets the app id
 * and interaction options, then starts the load. SDK listener callbacks are passed on: load
 * results go to the AdLoader, and show, click and close events go to the AdCallback. The loaded
 * and shown flags, read through getShowState, allow one show per successful load, and each loadAd
 * clears them. Bidding results either record the winning price or report an exposure failure to
 * the SDK.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspInterstitialAd;
import com.zj.zjdsp.ad.ZjDspInterstitialAdListener;
import com.zj.zjdsp.ad.assist.AdExposureFailedReason;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class InterstitialAdAdapter extends ShowableAd implements ZjDspInterstitialAdListener, BiddingAd {
    public static final String adCode = "-318";
    /**
     * Held weakly, so loadAd and show each check that the activity is still alive before using it.
     */
    public final WeakReference<Activity> activityRef;
    public ZjDspInterstitialAd ad;
    /**
     * Set only when a bid win is notified; until then getEcpm returns the int default 0.
     */
    public int ecpm;

    public InterstitialAdAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig) {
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
            ZjDspInterstitialAd zjDspInterstitialAd = this.ad;
            // When no ad exists yet, neither branch runs. A win stores bidPrice and passes both
            // prices to the SDK. A loss has BiddingCodes turn the loss reason, adn id and price
            // into the code and reason pair used for the exposure-failed report.
            if (zjDspInterstitialAd != null && win) {
                this.ecpm = bidPrice;
                zjDspInterstitialAd.setBidEcpm(bidPrice, highestPrice);
            } else if (zjDspInterstitialAd != null) {
                Pair<Integer, AdExposureFailedReason> info = BiddingCodes.buildExposureFailed(lossReason, adnId, bidPrice);
                this.ad.reportAdExposureFailed((Integer) info.first, (AdExposureFailedReason) info.second);
            }
        } catch (Throwable th) {
            // Bid notification errors are only logged as warnings, so the auction flow continues.
            ZjLogger.logWarnWithStack(adCode, "", th);
        }
    }

    @Override
    public int queryEcpm() {
        try {
            ZjDspInterstitialAd zjDspInterstitialAd = this.ad;
            if (zjDspInterstitialAd != null) {
                return zjDspInterstitialAd.getEcpm();
            }
        } catch (Throwable th) {
            ZjLogger.logErrorWithStack(adCode, "", th);
        }
        return -2;
    }

    @Override
    public String getPosId() {
        ItemConfig itemConfig = this.itemConfig;
        if (itemConfig != null) {
            return itemConfig.name;
        }
        return "";
    }

    /**
     * Returns -1 when there is no ad or no load callback yet, 0 after a show, and 1 when ready.
     * For example, after onInterstitialAdLoaded and before show this gives 1, and after a show
     * that does not throw it gives 0.
     */
    public final int getShowState() {
        if (this.ad == null || !this.loaded) return -1;
        if (this.shown) return 0;
        return 1;
    }

    @Override
    public void loadAd() {
        // With no loader there is nowhere to report a result, so the call quietly returns.
        if (this.loader == null) {
            return;
        }
        if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            this.loader.onFailure(this.itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        try {
            try {
                this.ad = new ZjDspInterstitialAd(this.activityRef.get(), this.itemConfig.name, this);
            } catch (Throwable ignored) {
                // If the direct constructor throws, a reflective four-argument constructor
                // (activity, listener, posId, item name) is tried; a failure there reaches the
                // outer catch.
                this.ad = (ZjDspInterstitialAd) Class.forName("").getConstructor(new Class[]{Activity.class, ZjDspInterstitialAdListener.class, String.class, String.class}).newInstance(new Object[]{this.activityRef.get(), this, this.posId, this.itemConfig.name});
            }
            // The app id is looked up in this order: the item's app_id, then pm_app_id, then the
            // global SDK config's platform info 10. It is set only if not blank.
            String appId = this.itemConfig.config.getString("app_id");
            if (TextUtils.isEmpty(appId)) {
                appId = this.itemConfig.config.getString("pm_app_id");
            }
            if (TextUtils.isEmpty(appId)) {
                appId = ConfigManager.getInstance().getSdkConfig().getPlatformInfo(10).appId;
            }
            if (StringUtils.isNotBlank(appId)) {
                try {
                    this.ad.setAppId(appId);
                } catch (Throwable ignored) {
                }
            }
            try {
                // shake_power defaults to 15, and 0 turns shaking off. falling equal to 0 disables
                // the falling view. enable_slide equal to 0, the default, passes true.
                // download_confirm equal to 1 turns confirmation on. Errors here are ignored, so
                // the load still goes ahead.
                int shakePower = this.itemConfig.config.getInt("shake_power", 15);
                this.ad.isShakeable(shakePower != 0);
                this.ad.setShakeRequireForce(shakePower);
                this.ad.isDisableFallingView(this.itemConfig.config.getInt("falling", 1) == 0);
                this.ad.isEnableSlideView(this.itemConfig.config.getInt("enable_slide", 0) == 0);
                this.ad.isDownloadConfirm(this.itemConfig.config.getInt("download_confirm", 0) == 1);
            } catch (Throwable ignored) {
            }
            // Cleared just before loading, so an adapter that is loaded again cannot show an old
            // ad; loaded turns true only in onInterstitialAdLoaded.
            this.loaded = false;
            this.shown = false;
            this.ad.loadAd();
        } catch (Throwable th) {
            ZjLogger.logErrorWithStack(adCode, "loadAd error", th);
            // A failure to construct or start the load is reported to the loader with code 992002.
            ErrorCallbackReporter.report(th, adCode + "_", this.loader, this.itemConfig, 992002);
        }
    }

    public void onInterstitialAdClicked() {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            adCallback.onClick(this.itemConfig);
        }
    }

    public void onInterstitialAdClosed() {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            adCallback.onClose(this.itemConfig);
        }
    }

    public void onInterstitialAdError(ZjDspAdError error) {
        AdLoader adLoader = this.loader;
        if (adLoader != null) {
            adLoader.onFailure(this.itemConfig, error.getErrorCode(), error.getErrorMsg());
        }
        // The report is sent even when there is no loader.
        AdReporter.report(this.itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
    }

    public void onInterstitialAdLoaded() {
        AdLoader adLoader = this.loader;
        if (adLoader != null) {
            // loaded is set only when a loader exists to receive the ad.
            this.loaded = true;
            adLoader.onLoaded(this.itemConfig, this);
        }
    }

    public void onInterstitialAdShow() {
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            adCallback.onShow(this.itemConfig);
        }
    }

    @Override
    public void show(Activity activity) {
        int state = this.getShowState();
        if (state == 1) {
            try {
                // A null argument falls back to the stored activity. If neither is alive, the
                // SDK's no-argument showAd is used.
                if (activity == null) activity = this.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    this.ad.showAd(activity);
                } else {
                    this.ad.showAd();
                }
                // Set only after showAd returns without throwing, so a failed show leaves the
                // state at 1 and the show can be tried again.
                this.shown = true;
            } catch (Throwable th) {
                ZjLogger.logErrorWithStack(adCode, "showAd error", th);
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
