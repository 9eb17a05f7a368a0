/*
 * Adapts a rewarded interstitial ad from the Mobile Ads SDK to the plugin's loader and callback.
 * loadAd posts the request to the UI thread of the activity captured at construction. A loaded ad
 * is kept in rewardedInterstitialAd, and the adapter is passed back to the loader as the ready ad.
 * show displays that ad in the given activity or, when none is given, the captured one. It maps
 * the SDK's click, impression, reward, dismissal and show-failure events onto the listener with
 * this adapter's config. After a dismissal or failed show the stored ad is dropped, so each
 * display needs its own successful load.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class RewardedInterstitialAdAdapter extends ShowableAd {
    public static final String REWARDED_INTERSTITIAL_LOG_TAG = "-323";
    /**
     * Non-null only between a successful load and the next dismissal, show failure or load
     * failure; show uses it as its readiness check.
     */
    public RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * A weak reference, so get() can return null after the activity is gone; loadAd and show both
     * guard against that.
     */
    public final WeakReference<Activity> activityRef;

    @Override
    public void show(Activity activity) {
        // With no stored ad, show does nothing but send 993003 and an empty message to the
        // listener, if there is one.
        if (this.rewardedInterstitialAd != null) {
            try {
                if (activity == null) {
                    // fall back to the activity captured at construction
                    try {
                        // If reading the captured activity throws, the error is logged and passed
                        // to the listener as 993002, and show returns without displaying.
                        activity = this.activityRef.get();
                    } catch (Throwable th) {
                        ZjLogger.logErrorWithStack(REWARDED_INTERSTITIAL_LOG_TAG, "show error", th);
                        AdCallback adCallback = this.listener;
                        if (adCallback != null) {
                            ErrorReporter.report(th, "", adCallback, this.config, 993002);
                            return;
                        }
                        return;
                    }
                }
                // Showing needs a live activity that is not finishing; otherwise control drops to
                // the 992012 error below.
                if (activity != null && !activity.isFinishing()) {
                    // Attaching the callback before show is what routes this display's full-screen
                    // events to the listener.
                    this.rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            if (RewardedInterstitialAdAdapter.this.listener != null) {
                                RewardedInterstitialAdAdapter.this.listener.onClick(RewardedInterstitialAdAdapter.this.config);
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (RewardedInterstitialAdAdapter.this.listener != null) {
                                RewardedInterstitialAdAdapter.this.listener.onClose(RewardedInterstitialAdAdapter.this.config);
                            }
                            // Dropping the ad here means the next show reports 993003 unless a new
                            // load has stored another.
                            RewardedInterstitialAdAdapter.this.rewardedInterstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            if (RewardedInterstitialAdAdapter.this.listener != null) {
                                RewardedInterstitialAdAdapter.this.listener.onError(RewardedInterstitialAdAdapter.this.config, adError.getCode(), adError.getMessage());
                                // The SDK's code and message go to both the listener and
                                // AdReporter, but only when a listener is set.
                                AdReporter.report(RewardedInterstitialAdAdapter.this.config, 4, adError.getCode(), adError.getMessage());
                            }
                            RewardedInterstitialAdAdapter.this.rewardedInterstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }

                        @Override
                        public void onAdImpression() {
                            if (RewardedInterstitialAdAdapter.this.listener != null) {
                                // The impression event, not onAdShowedFullScreenContent, is what
                                // the listener sees as onShow.
                                RewardedInterstitialAdAdapter.this.listener.onShow(RewardedInterstitialAdAdapter.this.config);
                            }
                        }
                    });
                    this.rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            if (RewardedInterstitialAdAdapter.this.listener != null) {
                                // The earned reward reaches the listener as onInfo with null,
                                // without the RewardItem's details.
                                RewardedInterstitialAdAdapter.this.listener.onInfo(RewardedInterstitialAdAdapter.this.config, null);
                            }
                        }
                    });
                    return;
                }
                // Only the null or finishing activity case gets here.
                if (this.listener != null) {
                    this.listener.onError(this.config, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                }
            } catch (Throwable th2) {
                ZjLogger.logErrorWithStack(REWARDED_INTERSTITIAL_LOG_TAG, "show error", th2);
                AdCallback adCallback2 = this.listener;
                if (adCallback2 != null) {
                    ErrorReporter.report(th2, "", adCallback2, this.config, 993002);
                }
            }
        } else if (this.listener != null) {
            this.listener.onError(this.config, 993003, "");
        }
    }

    /**
     * The superclass keeps the loader, callback, position id and config; the activity is held only
     * weakly.
     */
    public RewardedInterstitialAdAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig) {
        super(adLoader, adCallback, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // A null loader makes loadAd a silent no-op.
        if (this.loader != null) {
            // A missing or finishing activity fails the load immediately with 992012 instead of
            // posting any work.
            if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
                // The load itself runs later on the activity's UI thread, and its result comes
                // back asynchronously through the callbacks below.
                this.activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The config's name serves as the ad unit id, and the request carries
                            // no options beyond the builder defaults.
                            RewardedInterstitialAd.load(RewardedInterstitialAdAdapter.this.activityRef.get(), RewardedInterstitialAdAdapter.this.config.name, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Any previously stored ad is discarded when a new load fails.
                                    RewardedInterstitialAdAdapter.this.rewardedInterstitialAd = null;
                                    if (RewardedInterstitialAdAdapter.this.loader != null) {
                                        RewardedInterstitialAdAdapter.this.loader.onFailure(RewardedInterstitialAdAdapter.this.config, loadAdError.getCode(), loadAdError.getMessage());
                                        AdReporter.report(RewardedInterstitialAdAdapter.this.config, 4, loadAdError.getCode(), loadAdError.getMessage());
                                    }
                                }

                                public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                                    if (RewardedInterstitialAdAdapter.this.loader != null) {
                                        // Storing the ad first lets the loader call show from
                                        // within onLoaded and find the ad ready.
                                        RewardedInterstitialAdAdapter.this.rewardedInterstitialAd = rewardedInterstitialAd;
                                        RewardedInterstitialAdAdapter.this.loader.onLoaded(RewardedInterstitialAdAdapter.this.config, RewardedInterstitialAdAdapter.this);
                                    }
                                }
                            });
                        } catch (Throwable th) {
                            ZjLogger.logErrorWithStack(RewardedInterstitialAdAdapter.REWARDED_INTERSTITIAL_LOG_TAG, "RewardedInterstitialAd.load error", th);
                            // A throwable raised while starting the load reaches the loader as
                            // 992002, prefixed with the log tag and an underscore.
                            ErrorCallbackReporter.report(th, RewardedInterstitialAdAdapter.REWARDED_INTERSTITIAL_LOG_TAG + "_", RewardedInterstitialAdAdapter.this.loader, RewardedInterstitialAdAdapter.this.config, 992002);
                        }
                    }
                });
                return;
            }
            this.loader.onFailure(this.config, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
        }
    }
}
