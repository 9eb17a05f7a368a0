/*
 * Wraps a Google Mobile Ads interstitial so the SDK's loader and callback can drive it. loadAd
 * requests an ad on the activity's UI thread, stores it and hands this adapter to the loader, or
 * reports the failure to the loader. isReady checks that an ad is held and the inherited loaded
 * flag is set. show attaches full-screen callbacks and then displays the ad. Showing clears
 * loaded, and a failed show or a dismissal drops the ad, so each loaded ad is shown at most once
 * and loadAd must run again before the next show.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

/**
 * 插屏
 */
public class InterstitialAdapter extends AdWrapperBase {

    /**
     * Tag for the error log on show failures; the load path logs the same literal directly.
     */
    public final static String adTypeCode = "-221";

    /**
     * Held weakly so the adapter does not keep a closed activity alive; loadAd re-reads it and
     * fails when it is cleared or finishing.
     */
    public final WeakReference<Activity> activityRef;

    /**
     * The ad from the last successful load; it is null before any load, after a failed load, after
     * a failed show and after dismissal.
     */
    public InterstitialAd interstitialAd;

    /**
     * Puts "type" = 1 into the inherited extras map, which is handed to the callback's onInfo when
     * the ad is dismissed.
     */
    public InterstitialAdapter(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig3) {
        super(loader, callback, posId, itemConfig, adConfig3);
        this.activityRef = new WeakReference<>(activity);
        this.extras.put("type",1);
    }

    @Override
    public int isReady() {
        // Returns 1 only when an ad is held and loaded is true. After a show, loaded is false
        // while the ad is still referenced until dismissal, so a second show gets -1.
        if (interstitialAd != null && loaded)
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
        // An ad that was never loaded, was already shown or was dropped makes the callback receive
        // error 993003 with an empty message, and nothing is shown.
        if (isReady() == 1) {
            try {
                // The callbacks are attached before show so that impression, click, failure and
                // dismissal events reach this adapter's callback.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        //广告显示
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        //广告展示失败
                        if (callback != null) {
                            // A show failure goes to the callback and is reported with the SDK's
                            // code and message. The ad is then released, so isReady stays -1 until
                            // another load.
                            callback.onError(itemConfig, adError.getCode(), adError.getMessage());
                            AdReporter.report(itemConfig, 4, adError.getCode(), adError.getMessage());
                        }
                        //回调失败后自动销毁
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        //广告关闭
                        if (callback != null) {
                            // onInfo with the extras map is delivered before onClose.
                            callback.onInfo(itemConfig,extras);
                            callback.onClose(itemConfig);
                        }
                        interstitialAd = null;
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

                // loaded is cleared right after show returns. If show or setting the callbacks
                // throws, that assignment is skipped and loaded keeps its value.
                interstitialAd.show(activity);
                //变成无效
                loaded = false;
            } catch (Throwable e) {
                // Any throwable is logged and turned into a callback error with code 993002
                // through ErrorReporter.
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
        // With no loader nothing happens, since load results are reported only to it.
        if (loader != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // loaded is cleared before the asynchronous request, so isReady answers -1 while a
                // load is pending.
                loaded = false;
                // The Google Mobile Ads SDK expects load calls on the main thread, so the request
                // is posted through runOnUiThread.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Requests an ad for the unit id in itemConfig.name with a default
                            // AdRequest.
                            InterstitialAd.load(activityRef.get(), itemConfig.name, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    if (loader != null) {
                                        interstitialAd = ad;
                                        loaded = true;
                                        // The ad and loaded are set before the loader is notified,
                                        // so a loader that calls isReady or show inside onLoaded
                                        // sees a ready adapter.
                                        loader.onLoaded(itemConfig, InterstitialAdapter.this);
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    interstitialAd = null;
                                    if (loader != null) {
                                        // The SDK's failure code and message are passed to the
                                        // loader and also reported.
                                        loader.onFailure(itemConfig, adError.getCode(), adError.getMessage());
                                        AdReporter.report(itemConfig, 4, adError.getCode(), adError.getMessage());
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            ZjLogger.logErrorWithStack("-221", "loadInterstitialAd error", e);
                            // A throwable raised while starting the load reaches the loader as a
                            // failure with code 992002 and the "-221_" prefix.
                            ErrorCallbackReporter.report(e, "-221_", loader, itemConfig, 992002);
                        }
                    }
                });
            } else {
                // A cleared or finishing activity fails the load at once with code 992012, and no
                // request is sent.
                loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            }
        }
    }
}
