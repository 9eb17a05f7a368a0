/*
 * Wraps a Google Mobile Ads rewarded ad for the SDK's loader and callback. loadAd requests the ad
 * on the activity's UI thread, attaches server-side verification options built from the ad
 * config's extra and userId, stores the ad and hands this adapter to the loader. isReady checks
 * that an ad is held and the inherited loaded flag is set. show attaches full-screen callbacks,
 * displays the ad with a reward listener and clears loaded. A failed show or a dismissal drops the
 * ad, so a new loadAd is needed before each further show.
 */
package com.zj.zjsdkplug.internal.reward;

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
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

/*
 *激励
 */
public class RewardedAdapter extends AdWrapperBase {

    /**
     * Tag used in the error log and as the prefix of the load error report.
     */
    public final static String adTypeCode = "-220";

    /**
     * Held weakly so a closed activity is not kept alive; loadAd fails when it is cleared or
     * finishing.
     */
    public final WeakReference<Activity> activityRef;

    /**
     * The ad from the last successful load; it is null before any load and after a failed load, a
     * failed show or a dismissal.
     */
    public RewardedAd rewardedAd;

    /**
     * Stores "type" = 3 in the inherited extras map. In this class the callback receives null from
     * onInfo rather than this map.
     */
    public RewardedAdapter(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig3) {
        super(loader, callback, posId, itemConfig, adConfig3);
        this.activityRef = new WeakReference<>(activity);
        this.extras.put("type", 3);
    }


    @Override
    public int isReady() {
        // Returns 1 only when an ad is held and loaded is true. Since show clears loaded, the same
        // ad cannot be shown twice.
        if (rewardedAd != null && loaded)
            return 1;
        else
            return -1;
    }

    @Override
    public void showOnActivity() {
        show(activityRef.get());
    }

    @Override
    public void show(Activity activity) {

        // When the adapter is not ready, the callback gets error 993003 with an empty message.
        if (isReady() == 1) {
            try {
                // The callbacks must be attached before show so that impression, click, failure
                // and dismissal events reach this adapter's callback.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        //广告展示
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        //广告展示失败
                        if (callback != null) {
                            // The show failure is forwarded to the callback and reported with the
                            // SDK's code and message, and then the ad is released.
                            callback.onError(itemConfig, adError.getCode(), adError.getMessage());
                            AdReporter.report(itemConfig, 4, adError.getCode(), adError.getMessage());
                        }
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        //广告关闭
                        if (callback != null)
                            callback.onClose(itemConfig);
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        //此广告的印象是记录的
                        if (callback != null)
                            callback.onShow(itemConfig);
                    }

                    @Override
                    public void onAdClicked() {
                        //广告被点击
                        if (callback != null)
                            callback.onClick(itemConfig);
                    }
                });


                // When the SDK reports that the user earned the reward, the callback's onInfo is
                // called with null extras. loaded is cleared only after show returns, so a
                // throwing show leaves it as it was.
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        if (callback != null)
                            callback.onInfo(itemConfig, null);
                    }
                });
                //变成无效
                loaded = false;
            } catch (Throwable e) {
                // Throwables from show are logged and passed to the callback as error 993002.
                ZjLogger.logErrorWithStack(adTypeCode, "show error", e);
                if (callback != null) {
                    ErrorReporter.report(e, "", callback, itemConfig, 993002);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public void loadAd() {
        // Without a loader nothing is done, because load results are delivered only to it.
        if (loader != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // Cleared first so isReady returns -1 while the request is in flight.
                loaded = false;
                // The Google Mobile Ads SDK expects loads on the main thread, so the request is
                // posted through runOnUiThread.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Requests a rewarded ad for the unit id in itemConfig.name with a
                            // default AdRequest.
                            RewardedAd.load(activityRef.get(), itemConfig.name, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                    if (loader != null) {
                                        // The verification options carry adConfig.extra as custom
                                        // data and adConfig.userId as the user id. They are set on
                                        // the loaded ad before it is stored, so every show of it
                                        // uses them.
                                        ServerSideVerificationOptions rewardAdOptions = new ServerSideVerificationOptions.Builder()
                                                .setCustomData(adConfig.extra)
                                                .setUserId(adConfig.userId)
                                                .build();

                                        rewardedAd.setServerSideVerificationOptions(rewardAdOptions);

                                        // The callback parameter has the same name as the field,
                                        // so the field is set through RewardedAdapter.this.
                                        RewardedAdapter.this.rewardedAd = rewardedAd;
                                        loaded = true;
                                        // The loader is told only after the ad and loaded are set,
                                        // so isReady already returns 1 inside onLoaded.
                                        loader.onLoaded(itemConfig, RewardedAdapter.this);
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    // Here the name refers to the field, which is cleared on a
                                    // load failure before the loader gets the SDK's code and
                                    // message.
                                    rewardedAd = null;
                                    if (loader != null) {
                                        loader.onFailure(itemConfig, adError.getCode(), adError.getMessage());
                                        AdReporter.report(itemConfig, 4, adError.getCode(), adError.getMessage());
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            ZjLogger.logErrorWithStack(adTypeCode, "loadInterstitialAd error", e);
                            // A throwable raised while starting the load reaches the loader as
                            // failure 992002 with the prefix "-220_".
                            ErrorCallbackReporter.report(e, adTypeCode + "_", loader, itemConfig, 992002);
                        }
                    }
                });

            } else {
                // A cleared or finishing activity fails the load immediately with code 992012.
                loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            }
        }
    }
}
