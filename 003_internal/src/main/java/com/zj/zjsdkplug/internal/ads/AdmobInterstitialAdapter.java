/*
 * This wraps a Google Mobile Ads interstitial for the plug-in. loadAd asks the network on the UI
 * thread and reports the result to the loader. show attaches a full-screen callback that turns the
 * ad's click, impression, dismissal and show failure into listener calls. Between those two steps
 * the loaded ad lives in interstitialAd. It is cleared on dismissal or on a failed show, so each
 * load serves one show. The activity is held weakly and read again each time it is needed.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class AdmobInterstitialAdapter extends ShowableAd {
    /**
     * This is the log tag, and it is also the prefix of the load error report.
     */
    public static final String INTERSTITIAL_LOG_TAG = "-322";
    public InterstitialAd interstitialAd;
    /**
     * The reference is weak so a pending ad does not keep the activity alive, and show falls back
     * to it when it is given no activity.
     */
    public final WeakReference<Activity> activityRef;

    @Override
    public void show(Activity activity) {
        // With no loaded ad, the listener hears 993003 with an empty message.
        if (this.interstitialAd != null) {
            try {
                if (activity == null) {
                    // fall back to the activity captured at construction
                    try {
                        activity = this.activityRef.get();
                    } catch (Throwable th) {
                        ZjLogger.logErrorWithStack(INTERSTITIAL_LOG_TAG, "showInterstitialAd error", th);
                        AdCallback adCallback = this.listener;
                        if (adCallback != null) {
                            ErrorReporter.report(th, "", adCallback, this.config, 993002);
                            return;
                        }
                        return;
                    }
                }
                // A missing or finishing activity cannot host the full-screen ad, and that case
                // falls through to error 992012 below.
                if (activity != null && !activity.isFinishing()) {
                    // The content callback is attached again on every show, just before show is
                    // called, so it is in place when the ad's events begin.
                    this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            if (AdmobInterstitialAdapter.this.listener != null) {
                                AdmobInterstitialAdapter.this.listener.onClick(AdmobInterstitialAdapter.this.config);
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (AdmobInterstitialAdapter.this.listener != null) {
                                // On dismissal, onInfo with no data comes before onClose.
                                AdmobInterstitialAdapter.this.listener.onInfo(AdmobInterstitialAdapter.this.config, null);
                                AdmobInterstitialAdapter.this.listener.onClose(AdmobInterstitialAdapter.this.config);
                            }
                            // Clearing the ad means a later show reports 993003 until a new load
                            // stores another ad.
                            AdmobInterstitialAdapter.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            if (AdmobInterstitialAdapter.this.listener != null) {
                                AdmobInterstitialAdapter.this.listener.onError(AdmobInterstitialAdapter.this.config, adError.getCode(), adError.getMessage());
                                // The failure is also reported with type 4, the same type used for
                                // failed loads.
                                AdReporter.report(AdmobInterstitialAdapter.this.config, 4, adError.getCode(), adError.getMessage());
                            }
                            AdmobInterstitialAdapter.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }

                        // The impression, not onAdShowedFullScreenContent, is what counts as the
                        // listener's show.
                        @Override
                        public void onAdImpression() {
                            if (AdmobInterstitialAdapter.this.listener != null) {
                                AdmobInterstitialAdapter.this.listener.onShow(AdmobInterstitialAdapter.this.config);
                            }
                        }
                    });
                    this.interstitialAd.show(activity);
                    return;
                }
                if (this.listener != null) {
                    this.listener.onError(this.config, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                }
            } catch (Throwable th2) {
                ZjLogger.logErrorWithStack(INTERSTITIAL_LOG_TAG, "showInterstitialAd error", th2);
                AdCallback adCallback2 = this.listener;
                if (adCallback2 != null) {
                    // A throw during show is logged and sent to the listener as 993002.
                    ErrorReporter.report(th2, "", adCallback2, this.config, 993002);
                }
            }
        } else if (this.listener != null) {
            this.listener.onError(this.config, 993003, "");
        }
    }

    public AdmobInterstitialAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig) {
        super(adLoader, adCallback, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // With no loader, the call does nothing and does not even report a failure.
        if (this.loader != null) {
            if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
                // The Mobile Ads load call must run on the main thread, so it is posted there.
                this.activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is read again when the posted task runs, because it may be
                        // null by then.
                        if (AdmobInterstitialAdapter.this.loader == null) {
                            return;
                        }
                        try {
                            // The item config's name serves as the ad unit id, and a fresh, empty
                            // request is built each time.
                            InterstitialAd.load(AdmobInterstitialAdapter.this.activityRef.get(), AdmobInterstitialAdapter.this.config.name, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    AdmobInterstitialAdapter.this.interstitialAd = null;
                                    if (AdmobInterstitialAdapter.this.loader != null) {
                                        AdmobInterstitialAdapter.this.loader.onFailure(AdmobInterstitialAdapter.this.config, loadAdError.getCode(), loadAdError.getMessage());
                                        AdReporter.report(AdmobInterstitialAdapter.this.config, 4, loadAdError.getCode(), loadAdError.getMessage());
                                    }
                                }

                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // An ad that arrives after the loader is gone is dropped
                                    // instead of stored.
                                    if (AdmobInterstitialAdapter.this.loader != null) {
                                        AdmobInterstitialAdapter.this.interstitialAd = interstitialAd;
                                        AdmobInterstitialAdapter.this.loader.onLoaded(AdmobInterstitialAdapter.this.config, AdmobInterstitialAdapter.this);
                                    }
                                }
                            });
                        } catch (Throwable th) {
                            ZjLogger.logErrorWithStack(AdmobInterstitialAdapter.INTERSTITIAL_LOG_TAG, "InterstitialAd.load error", th);
                            // A throw from the load call is reported to the loader as 992002,
                            // tagged "-322_".
                            ErrorCallbackReporter.report(th, AdmobInterstitialAdapter.INTERSTITIAL_LOG_TAG + "_", AdmobInterstitialAdapter.this.loader, AdmobInterstitialAdapter.this.config, 992002);
                        }
                    }
                });
                return;
            }
            this.loader.onFailure(this.config, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
        }
    }
}
