/*
 * Wraps a rewarded ad from the Mobile Ads SDK so the plugin's loader and callback can drive it.
 * loadAd starts a request on the UI thread of the activity held at construction. On success it
 * stores the ad in rewardedAd and hands this adapter back to the loader. show then plays that
 * stored ad and forwards click, impression, reward, close and error events to the listener. The
 * stored ad is cleared after it is dismissed or fails to show, so loadAd must succeed again before
 * the next show.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class RewardedAdAdapter extends ShowableAd {
    public static final String REWARDED_LOG_TAG = "-324";
    /**
     * Set only by a successful load, and reset to null on load failure, dismissal or failed show;
     * show treats null as not loaded.
     */
    public RewardedAd rewardedAd;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once it has
     * been collected, and both loadAd and show check for that.
     */
    public final WeakReference<Activity> activityRef;

    @Override
    public void show(Activity activity) {
        // A null ad means no successful load since the last dismissal or failed show, so the
        // listener gets 993003 with an empty message.
        if (this.rewardedAd != null) {
            try {
                if (activity == null) {
                    // fall back to the activity captured at construction
                    try {
                        // Any throwable while reading the held activity is logged and reported to
                        // the listener as 993002, and show stops without displaying.
                        activity = this.activityRef.get();
                    } catch (Throwable th) {
                        ZjLogger.logErrorWithStack(REWARDED_LOG_TAG, "showInterstitialAd error", th);
                        AdCallback adCallback = this.listener;
                        if (adCallback != null) {
                            ErrorReporter.report(th, "", adCallback, this.config, 993002);
                            return;
                        }
                        return;
                    }
                }
                // A collected reference or a finishing activity skips the show and falls through
                // to error 992012.
                if (activity != null && !activity.isFinishing()) {
                    // The callback has to be attached before show so that the full-screen events
                    // from this display reach the listener with this adapter's config.
                    this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            if (RewardedAdAdapter.this.listener != null) {
                                RewardedAdAdapter.this.listener.onClick(RewardedAdAdapter.this.config);
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (RewardedAdAdapter.this.listener != null) {
                                RewardedAdAdapter.this.listener.onClose(RewardedAdAdapter.this.config);
                            }
                            // Clearing the ad makes any later show report 993003 until loadAd
                            // stores a new one.
                            RewardedAdAdapter.this.rewardedAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            if (RewardedAdAdapter.this.listener != null) {
                                RewardedAdAdapter.this.listener.onError(RewardedAdAdapter.this.config, adError.getCode(), adError.getMessage());
                                // The failure is reported only when a listener exists, using the
                                // SDK's own code and message.
                                AdReporter.report(RewardedAdAdapter.this.config, 4, adError.getCode(), adError.getMessage());
                            }
                            RewardedAdAdapter.this.rewardedAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }

                        @Override
                        public void onAdImpression() {
                            if (RewardedAdAdapter.this.listener != null) {
                                // The listener's onShow is tied to the impression event, not to
                                // onAdShowedFullScreenContent, which is left empty.
                                RewardedAdAdapter.this.listener.onShow(RewardedAdAdapter.this.config);
                            }
                        }
                    });
                    this.rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            if (RewardedAdAdapter.this.listener != null) {
                                // A reward is passed on as onInfo with a null payload; the
                                // RewardItem's type and amount are not forwarded.
                                RewardedAdAdapter.this.listener.onInfo(RewardedAdAdapter.this.config, null);
                            }
                        }
                    });
                    return;
                }
                // Reached only when the activity is null or finishing.
                if (this.listener != null) {
                    this.listener.onError(this.config, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                }
            } catch (Throwable th2) {
                ZjLogger.logErrorWithStack(REWARDED_LOG_TAG, "showInterstitialAd error", th2);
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
     * Passes the loader, callback, position id and config to the superclass and keeps only a weak
     * hold on the activity.
     */
    public RewardedAdAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig) {
        super(adLoader, adCallback, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // Without a loader nothing is requested and no failure is reported.
        if (this.loader != null) {
            // The activity must still be present and not finishing, otherwise the loader gets
            // 992012 at once.
            if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
                // The request is posted to the activity's UI thread, so loadAd returns before any
                // result and the outcome arrives later through the callbacks below.
                this.activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // config.name is used as the ad unit id, and a default request with no
                            // extra targeting is sent.
                            RewardedAd.load(RewardedAdAdapter.this.activityRef.get(), RewardedAdAdapter.this.config.name, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // A failed load also drops any ad stored by an earlier load.
                                    RewardedAdAdapter.this.rewardedAd = null;
                                    if (RewardedAdAdapter.this.loader != null) {
                                        RewardedAdAdapter.this.loader.onFailure(RewardedAdAdapter.this.config, loadAdError.getCode(), loadAdError.getMessage());
                                        AdReporter.report(RewardedAdAdapter.this.config, 4, loadAdError.getCode(), loadAdError.getMessage());
                                    }
                                }

                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                    if (RewardedAdAdapter.this.loader != null) {
                                        // The ad is stored before onLoaded so that a show made
                                        // from inside the loader's callback finds it.
                                        RewardedAdAdapter.this.rewardedAd = rewardedAd;
                                        RewardedAdAdapter.this.loader.onLoaded(RewardedAdAdapter.this.config, RewardedAdAdapter.this);
                                    }
                                }
                            });
                        } catch (Throwable th) {
                            // A throwable while starting the load goes to the loader as 992002,
                            // with the log tag plus an underscore as the prefix.
                            ZjLogger.logErrorWithStack(RewardedAdAdapter.REWARDED_LOG_TAG, "RewardedAd.load error", th);
                            ErrorCallbackReporter.report(th, RewardedAdAdapter.REWARDED_LOG_TAG + "_", RewardedAdAdapter.this.loader, RewardedAdAdapter.this.config, 992002);
                        }
                    }
                });
                return;
            }
            this.loader.onFailure(this.config, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
        }
    }
}
