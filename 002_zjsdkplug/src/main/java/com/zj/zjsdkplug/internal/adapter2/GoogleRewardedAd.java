/*
 * Adapts a Google Mobile Ads RewardedAd to BaseAdAdapter, following the same load and show path as
 * the interstitial adapter. loadAd checks the Activity and then calls RewardedAd.load on the UI
 * thread. The load callback attaches server-side verification options, stores the ad, sets loaded
 * and reports success to adConfig. show installs a FullScreenContentCallback for click,
 * impression, dismissal and show failure, and passes an OnUserEarnedRewardListener that reports
 * the reward. The ad is cleared after dismissal or a failed show, so a later show reports 993003
 * until the next load.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;

public class GoogleRewardedAd extends BaseAdAdapter {

    private static final String TAG = "-220";
    /**
     * Held weakly; loadAd checks it and reads it again when the load runs.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Set only in onAdLoaded and nulled on load failure, dismissal or a failed show.
     */
    private RewardedAd rewardedAd;

    public GoogleRewardedAd(Activity activity, AdRequester adConfig, WebHookAdapter webHookAdapter, String adId, AdSourceConfig adSource, AdConfig3 config) {
        super(adConfig, webHookAdapter, adId, adSource, config);
        this.activityRef = new WeakReference<>(activity);
        this.extras.put("type", 3);
    }

    /**
     * Returns 1 only while an ad is stored and loaded is set; otherwise -1, which show reports as
     * 993003.
     */
    private int validState() {
        return rewardedAd != null && loaded ? 1 : -1;
    }

    @Override
    public void show(Activity activity) {
        if (validState() == 1) {
            try {
                // Installed anew on every show, replacing any earlier callback.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onPageStart(adSource);
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal sends only onPageFinish; the reward is reported separately
                        // through the listener passed to show.
                        if (listener != null) {
                            listener.onPageFinish(adSource);
                        }
                        // Clearing the ad makes validState -1 while loaded stays true, so the next
                        // show needs a new load.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                        if (listener != null) {
                            listener.onReceiveError(adSource, adError.getCode(), adError.getMessage());
                            ImpressionLimiter.recordEvent(adSource, 4, adError.getCode(), adError.getMessage());
                        }
                        // After a failed show the ad is dropped as well, so it cannot be retried
                        // without reloading.
                        rewardedAd = null;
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
                // The reward is reported as onOverrideUrl with null extras, whereas the
                // interstitial adapter passes extras, which here holds "type" 3.
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        if (listener != null) {
                            listener.onOverrideUrl(adSource, null);
                        }
                    }
                });
            } catch (Throwable throwable) {
                // An exception thrown by the show call is reported as 993002 with TAG and the
                // exception name, for example "-220_IllegalStateException".
                Logger.error(TAG, "show error", throwable);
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
            // Fails with 992012 when the Activity has been collected or is finishing, leaving
            // loaded unchanged.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            loaded = false;
            // The load runs on the UI thread, at once when already there and otherwise posted;
            // loaded is cleared before this so a show in between reports the ad as expired.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        RewardedAd.load(activityRef.get(), adSource.platform, adRequest, new RewardedAdLoadCallback() {

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd ad) {
                                // When adConfig is null, the loaded ad is discarded and loaded
                                // stays false.
                                if (adConfig != null) {
                                    // Every loaded ad gets verification options with the config's
                                    // user id and custom data; unlike the GdtInterstitialAd
                                    // adapter, this does not depend on serverVerify or
                                    // verifyThreshold.
                                    ad.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                                            .setCustomData(config.customData)
                                            .setUserId(config.userId)
                                            .build());
                                    rewardedAd = ad;
                                    loaded = true;
                                    adConfig.onSuccess(adSource, GoogleRewardedAd.this);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Cleared on failure so that a previous ad cannot be shown after a
                                // failed reload.
                                rewardedAd = null;
                                if (adConfig != null) {
                                    // Handle the error.
                                    adConfig.onFailure(adSource, loadAdError.getCode(), loadAdError.getMessage());
                                    ImpressionLimiter.recordEvent(adSource, 4, loadAdError.getCode(), loadAdError.getMessage());
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        Logger.error(TAG, "loadInterstitialAd error", throwable);
                        // Only exceptions thrown synchronously while building the request or
                        // starting the load are caught here and reported as 992002.
                        adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
                    }
                }
            });
        }
    }
}
