/*
 * Loads and shows a single Google Mobile Ads rewarded ad, following the same load-then-show
 * sequence as the interstitial adapter. loadAd requests the ad on the Activity's UI thread and
 * keeps it in rewardedAd on success. show attaches a full-screen callback and displays the ad with
 * a reward listener. Unlike the interstitial, onOverrideUrl is sent when the user earns the
 * reward, not on dismissal, so a dismissal without an earned reward produces only onPageFinish.
 */
package com.zj.zjsdkplug.internal.adapter;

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
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.SDKDispatcher;

import java.lang.ref.WeakReference;

public class RewardedAdapter extends AbstractAdAdapter {
    private static final String TAG = "-324";
    /**
     * Held weakly so the adapter does not keep the Activity alive; loadAd checks get() for null
     * before requesting.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * The loaded ad, or null. Only onAdLoaded sets it; load failure, dismissal and display failure
     * clear it, and show branches on it.
     */
    private RewardedAd rewardedAd;

    public RewardedAdapter(Activity activity, AdRequester adListener,
                           WebHookAdapter eventListener, String tag, AdSourceConfig adSource) {
        super(adListener, eventListener, tag, adSource);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void show(boolean isPreload) {
        // Null means no successful load since the last dismissal or failure. For example, calling
        // show again after the user closes the ad reports 993003.
        if (rewardedAd != null) {
            try {
                // Attached before show so that click, impression, dismissal and display-failure
                // events during display reach eventListener.
                rewardedAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                if (eventListener != null) {
                                    eventListener.onPageStart(adSource);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (eventListener != null) {
                                    eventListener.onPageFinish(adSource);
                                }
                                // Cleared after dismissal even without a listener, so the same ad
                                // is not shown again.
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    @NonNull AdError adError) {
                                // The error is forwarded and recorded only when a listener exists,
                                // but rewardedAd is cleared either way.
                                if (eventListener != null) {
                                    eventListener.onReceiveError
                                            (adSource, adError.getCode(), adError.getMessage());
                                    SDKDispatcher
                                            .recordEvent
                                                    (adSource, 4, adError.getCode(),
                                                            adError.getMessage());
                                }
                                rewardedAd = null;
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
                // The reward listener is the only place onOverrideUrl is sent for this ad type,
                // and it is independent of the full-screen callback above.
                rewardedAd.show(activityRef.get(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        if (eventListener != null) {
                            eventListener.onOverrideUrl(adSource, null);
                        }
                    }
                });
            } catch (Throwable e) {
                // A throwable from attaching the callback or from show is logged and reported as
                // 993002, with the exception's simple class name appended to TAG.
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
        // With no adConfig, nothing is requested and no callback is made.
        if (adConfig != null) {
            // A collected or finishing Activity fails the request at once with 992012.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // The load is posted to the UI thread, and its outcome arrives later through
                // RewardedAdLoadCallback.
                activityRef.get().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // adSource.platform serves as the ad unit ID, and each load
                                    // builds a new default AdRequest.
                                    RewardedAd.load(activityRef.get(), adSource.platform,
                                            new AdRequest.Builder().build(),
                                            new RewardedAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(
                                                        @NonNull RewardedAd ad) {
                                                    // If adConfig is null when the ad arrives, the ad is
                                                    // discarded and no success is reported.
                                                    if (adConfig != null) {
                                                        rewardedAd = ad;
                                                        adConfig.onSuccess(adSource,
                                                                RewardedAdapter.this);
                                                    }
                                                }

                                                @Override
                                                public void onAdFailedToLoad(
                                                        @NonNull LoadAdError loadAdError) {
                                                    // Cleared before reporting, so an ad kept from an
                                                    // earlier load is not shown after this failure.
                                                    rewardedAd = null;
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
                                    // This only catches a synchronous throw from RewardedAd.load;
                                    // asynchronous failures arrive through onAdFailedToLoad.
                                    Logger.error(TAG, "RewardedAd.load error", e);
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
