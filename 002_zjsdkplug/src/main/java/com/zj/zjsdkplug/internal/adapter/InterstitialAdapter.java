/*
 * Loads and shows a single Google Mobile Ads interstitial for one ad source, turning the SDK's
 * callbacks into calls on adConfig and eventListener. loadAd must succeed first: it requests the
 * ad on the Activity's UI thread and, on success, keeps the ad in interstitialAd and reports this
 * adapter through adConfig.onSuccess. show then attaches a full-screen callback and displays the
 * kept ad. Once the ad is dismissed or fails to display, the field is cleared, so later show calls
 * report 993003 until loadAd succeeds again.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.SDKDispatcher;

import java.lang.ref.WeakReference;

public class InterstitialAdapter extends AbstractAdAdapter {
    private static final String TAG = "-322";
    /**
     * Held weakly so the adapter does not keep the Activity alive; get() may return null once the
     * Activity is collected, which loadAd checks before requesting.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * The loaded ad, or null. Only onAdLoaded sets it; a load failure, a dismissal or a display
     * failure clears it. show uses its null state to choose between displaying and reporting an
     * error.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdapter(Activity activity, AdRequester adListener,
                               WebHookAdapter eventListener, String tag, AdSourceConfig adSource) {
        super(adListener, eventListener, tag, adSource);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void show(boolean isPreload) {
        // Null here means nothing was loaded, the last load failed, or the previous ad was already
        // dismissed. For example, a second show after the user closes the ad takes the else
        // branch.
        if (interstitialAd != null) {
            try {
                // The callback is attached before show so that click, impression, dismissal and
                // display-failure events raised while the ad is on screen reach the listeners.
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                if (eventListener != null) {
                                    eventListener.onPageStart(adSource);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // On dismissal, onOverrideUrl(adSource, null) is sent before
                                // onPageFinish. The rewarded adapter sends onOverrideUrl only when
                                // a reward is earned.
                                if (eventListener != null) {
                                    eventListener.onOverrideUrl(adSource, null);
                                    eventListener.onPageFinish(adSource);
                                }
                                // Cleared even when there is no listener, so the next show reports
                                // 993003 rather than showing this ad again.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    @NonNull AdError adError) {
                                // The error is forwarded and recorded only when a listener exists,
                                // but the ad is cleared in every case.
                                if (eventListener != null) {
                                    eventListener.onReceiveError
                                            (adSource, adError.getCode(), adError.getMessage());
                                    SDKDispatcher
                                            .recordEvent
                                                    (adSource, 4, adError.getCode(),
                                                            adError.getMessage());
                                }
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                if (eventListener != null) {
                                    eventListener.onProgressChanged(adSource);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                interstitialAd.show(activityRef.get());
            } catch (Throwable e) {
                Logger.error(TAG, "showInterstitialAd error", e);
                if (eventListener != null) {
                    eventListener.onReceiveError(adSource,
                            993002, TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else {
            if (eventListener != null) {
                eventListener.onReceiveError
                        (adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        // With no adConfig, nothing is requested and no success or failure callback is made.
        if (adConfig != null) {
            // A collected or finishing Activity fails the request at once with 992012 instead of
            // loading.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // The load is posted to the Activity's UI thread, which is where the Google Mobile
                // Ads SDK expects load calls. The result arrives later through the load callback.
                activityRef.get().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // adSource.platform is passed as the ad unit ID, and each
                                    // request uses a fresh default AdRequest.
                                    InterstitialAd.load(activityRef.get(), adSource.platform,
                                            new AdRequest.Builder().build(),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(
                                                        @NonNull InterstitialAd ad) {
                                                    // If adConfig is null by the time this callback
                                                    // arrives, the loaded ad is dropped and no success
                                                    // is reported.
                                                    if (adConfig != null) {
                                                        interstitialAd = ad;
                                                        adConfig.onSuccess(adSource,
                                                                InterstitialAdapter.this);
                                                    }
                                                }

                                                @Override
                                                public void onAdFailedToLoad(
                                                        @NonNull LoadAdError loadAdError) {
                                                    // Cleared before reporting, so an ad kept from an
                                                    // earlier load cannot be shown after this failure.
                                                    interstitialAd = null;
                                                    if (adConfig != null) {
                                                        adConfig.onFailure
                                                                (adSource, loadAdError.getCode(),
                                                                        loadAdError.getMessage());
                                                        SDKDispatcher
                                                                .recordEvent
                                                                        (adSource, 4,
                                                                                loadAdError
                                                                                        .getCode(),
                                                                                loadAdError
                                                                                        .getMessage());
                                                    }
                                                }
                                            });
                                } catch (Throwable e) {
                                    // This only catches a synchronous throw from
                                    // InterstitialAd.load; asynchronous failures come through
                                    // onAdFailedToLoad.
                                    Logger.error(TAG, "InterstitialAd.load error", e);
                                    adConfig.onFailure(adSource, 992002,
                                            TAG + "_" + e.getClass().getSimpleName());
                                }
                            }
                        });
            } else {
                adConfig.onFailure(adSource,
                        992012, "Activity为空或Finished");
            }
        }
    }
}
