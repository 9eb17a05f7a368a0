/*
 * Adapts a Google Mobile Ads InterstitialAd to BaseAdAdapter. loadAd checks the Activity and then
 * starts InterstitialAd.load on the UI thread. The load callback stores the ad, sets loaded and
 * reports to adConfig. show installs a FullScreenContentCallback that forwards click, impression
 * and dismissal to the inherited listener, and clears the ad once it is dismissed or fails to
 * show, so a later show reports 993003 until loadAd runs again.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;

public class GoogleInterstitialAd extends BaseAdAdapter {

    private static final String TAG = "-221";
    /**
     * Held weakly; loadAd reads it again inside the UI-thread runnable.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Set by onAdLoaded and nulled on load failure, on dismissal or on a failed show.
     */
    private InterstitialAd interstitialAd;

    public GoogleInterstitialAd(Activity activity, AdRequester adConfig, WebHookAdapter webHookAdapter, String adId, AdSourceConfig adSource, AdConfig3 config) {
        super(adConfig, webHookAdapter, adId, adSource, config);
        this.activityRef = new WeakReference<>(activity);
        this.extras.put("type", 1);
    }

    /**
     * Returns only 1 or -1, so the 993004 case of the other adapters never occurs here; a cleared
     * ad counts as expired.
     */
    private int validState() {
        return interstitialAd != null && loaded ? 1 : -1;
    }

    @Override
    public void show(Activity activity) {
        if (validState() == 1) {
            try {
                // A new callback is installed on every show and replaces any earlier one.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onPageStart(adSource);
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (listener != null) {
                            // Each dismissal sends onOverrideUrl with extras, where "type" is 1,
                            // before onPageFinish.
                            listener.onOverrideUrl(adSource, extras);
                            listener.onPageFinish(adSource);
                        }
                        // Clearing the ad makes validState -1 while loaded stays true, so the next
                        // show needs a new loadAd.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                        if (listener != null) {
                            listener.onReceiveError(adSource, adError.getCode(), adError.getMessage());
                            ImpressionLimiter.recordEvent(adSource, 4, adError.getCode(), adError.getMessage());
                        }
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        if (listener != null) {
                            // The impression is forwarded as listener.onProgressChanged.
                            listener.onProgressChanged(adSource);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                interstitialAd.show(activity);
            } catch (Throwable throwable) {
                Logger.error(TAG, "show error", throwable);
                // An exception thrown by show itself is reported as 993002, which is kept apart
                // from the 993003 expired case.
                if (listener != null)
                    listener.onReceiveError(adSource, 993002, TAG + "_" + throwable.getClass().getSimpleName());
            }
        } else {
            if (listener != null) {
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void showOnCurrentActivity() {
        show(activityRef.get());
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            // Fails early with 992012 when the Activity is gone or finishing, before loaded is
            // cleared.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            loaded = false;
            // runOnUiThread runs the load at once when already on the UI thread and otherwise
            // posts it. Because loaded was cleared beforehand, a show in between reports the ad as
            // expired.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(activityRef.get(), adSource.platform, adRequest, new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // When adConfig is null, the loaded ad is dropped and loaded stays
                                // false.
                                if (adConfig != null) {
                                    interstitialAd = ad;
                                    loaded = true;
                                    adConfig.onSuccess(adSource, GoogleInterstitialAd.this);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Cleared so that an earlier ad cannot be shown after a failed
                                // reload.
                                interstitialAd = null;
                                if (adConfig != null) {
                                    // Handle the error.
                                    adConfig.onFailure(adSource, loadAdError.getCode(), loadAdError.getMessage());
                                    ImpressionLimiter.recordEvent(adSource, 4, loadAdError.getCode(), loadAdError.getMessage());
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        Logger.error(TAG, "loadInterstitialAd error", throwable);
                        // Only exceptions thrown while building the request or starting the load
                        // reach this point; later failures come through onAdFailedToLoad.
                        adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
                    }
                }
            });
        }
    }
}
