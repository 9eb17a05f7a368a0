/*
 * Wraps a full-screen app-open ad from the Google Mobile Ads library behind the plug-in's
 * interstitial interface. loadAd requests the ad on the UI thread and reports the outcome to
 * adConfig. show then registers content callbacks and displays the stored ad over the activity,
 * passing its lifecycle events to listener. The loaded AppOpenAd is the only state kept here: it
 * is set on load and cleared when the ad is dismissed or fails to show, so show must follow a
 * successful load and each loaded ad can be shown once.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

/**
 * Google开屏广告
 * 需要额外的依赖 play-services-ads
 */
public class AppOpenAdWrapper extends AbstractInterstitialAd {

    /**
     * Serves as the log tag and as the prefix of error messages, so a thrown IllegalStateException
     * is reported as "-120_IllegalStateException".
     */
    private final static String TAG = "-120";

    /**
     * Null before a successful load and again after dismissal or a show failure; show treats null
     * as an expired ad and reports 993003.
     */
    private AppOpenAd appOpenAd;

    public AppOpenAdWrapper(Activity context, AdRequester ad, WebHookAdapter listener, String adId, AdSourceConfig bidStreamAdapter) {
        super(context, ad, listener, adId, bidStreamAdapter);
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // The load call is posted to the activity's UI thread, so its result arrives later
                // through the load callback or, if the call throws, through the catch below.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 1 为竖屏方向
                            AppOpenAd.load(activityRef.get(), adSource.platform, new AdRequest.Builder().build(), 1, new AppOpenAd.AppOpenAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull AppOpenAd AppOpenAd) {
                                    // The loaded ad is kept only while adConfig is present;
                                    // otherwise it is dropped and nothing is reported.
                                    if (getShowListener(AppOpenAdWrapper.this) != null) {
                                        setAppOpenAd(AppOpenAdWrapper.this, AppOpenAd);
                                        getErrorListener(AppOpenAdWrapper.this).onSuccess(adSource, AppOpenAdWrapper.this);
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (getAdListener(AppOpenAdWrapper.this) != null) {
                                        getLoadListener(AppOpenAdWrapper.this).onFailure(adSource, loadAdError.getCode(), loadAdError.getMessage());
                                        // A load failure is returned to the requester with the
                                        // library's own code and message, and the same code and
                                        // message are recorded through
                                        // ImpressionLimiter.recordEvent.
                                        ImpressionLimiter.recordEvent(adSource, 4, loadAdError.getCode(), loadAdError.getMessage());
                                    }
                                }
                            });
                        } catch (Throwable t) {
                            Logger.error(TAG, "load error", t);
                            // A synchronous throw from AppOpenAd.load is reported as 992002 with
                            // the TAG-prefixed exception class name.
                            getDismissListener(AppOpenAdWrapper.this).onFailure(adSource, 992002, TAG + "_" + t.getClass().getSimpleName());
                        }
                    }
                });
            } else {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            }
        }
    }

    /**
     * 注册回调
     */
    private void registerCallback() {
        // Has no effect when no ad is loaded. show calls it only after checking appOpenAd, so the
        // callback is attached to the ad about to be shown.
        if (appOpenAd != null) {
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the stored ad here makes a later show report 993003 instead of
                    // showing a used ad again.
                    setAppOpenAd(AppOpenAdWrapper.this, null);
                    if (listener != null) {
                        listener.onPageFinish(adSource);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    setAppOpenAd(AppOpenAdWrapper.this, null);
                    if (listener != null) {
                        // Show failures reach the listener as 993006 with the library code and
                        // message joined by "|", so code 1 with message "x" becomes "1|x".
                        listener.onReceiveError(adSource, 993006, adError.getCode() + "|" + adError.getMessage());
                        ImpressionLimiter.recordEvent(adSource, 4, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (listener != null) {
                        listener.onProgressChanged(adSource);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onPageStart(adSource);
                    }
                }

                // Impressions are not passed on; onAdShowedFullScreenContent is the event reported
                // as onProgressChanged.
                @Override
                public void onAdImpression() {
                }
            });
        }
    }

    @Override
    public void show(ViewGroup container) {
        if (appOpenAd == null) {
            if (listener != null) {
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        } else {
            if (container == null) {
                if (listener != null) {
                    listener.onReceiveError(adSource, 992011, "容器不能为空");
                }
            } else {
                try {
                    // The callback is registered before show so that dismissal, failure and click
                    // events from this display are delivered.
                    registerCallback();
                    appOpenAd.show(activityRef.get());
                } catch (Throwable t) {
                    Logger.error(TAG, "show error", t);
                    if (listener != null) {
                        listener.onReceiveError(adSource, 993002, TAG + "_" + t.getClass().getSimpleName());
                    }
                }
            }
        }
    }

    /**
     * Each of these static accessors returns the same adConfig requester under a different name;
     * the load callback uses them to reach it.
     */
    public static AdRequester getAdListener(AppOpenAdWrapper ad) {
        return ad.adConfig;
    }

    public static AdRequester getLoadListener(AppOpenAdWrapper ad) {
        return ad.adConfig;
    }

    public static AdRequester getShowListener(AppOpenAdWrapper ad) {
        return ad.adConfig;
    }

    public static AdRequester getErrorListener(AppOpenAdWrapper ad) {
        return ad.adConfig;
    }

    public static AdRequester getDismissListener(AppOpenAdWrapper ad) {
        return ad.adConfig;
    }

    /**
     * Stores the given ad, which may be null, on the wrapper and returns it; the callbacks use it
     * both to set and to clear the loaded ad.
     */
    public static AppOpenAd setAppOpenAd(AppOpenAdWrapper ad, AppOpenAd appOpenAd) {
        ad.appOpenAd = appOpenAd;
        return ad.appOpenAd;
    }
}
