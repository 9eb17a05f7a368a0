/*
 * Adapts a Google Mobile Ads app open ad to the same loader and callback flow as the other
 * adapters. loadAd requests the ad on the activity's UI thread, stores it in appOpenAd on success
 * and hands this adapter to the loader. showAd binds the full-screen callback and shows the ad
 * over the activity. The stored ad is cleared when it is dismissed or fails to show, so showAd
 * then reports 993003 until another load succeeds.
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
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class GoogleAppOpenAd extends AdAdapter {
    public static final String ERROR_CODE = "-120";
    /**
     * Set only by a successful load and cleared on dismissal or show failure; showAd reads null as
     * nothing ready.
     */
    public AppOpenAd appOpenAd;

    @Override
    public void showAd(ViewGroup viewGroup) {
        if(null == appOpenAd){
            if (callback != null) {
                callback.onError(itemConfig, 993003, "");
            }
            return;
        }
        if (null == viewGroup) {
            if (callback != null) {
                callback.onError(itemConfig, 992011,
                        "容器不能为空");
            }
            return;
        }
        try {
            // Bound just before show so that show, click and dismiss events reach this adapter's
            // callback; it does nothing when appOpenAd is null.
            bindFullScreenCallback();
            appOpenAd.show(activityRef.get());
        }catch (Throwable tr){
            // A throw from binding or showing is logged and, when a callback exists, forwarded
            // through ErrorReporter with code 993002.
            ZjLogger.logErrorWithStack(ERROR_CODE, "show error", tr);
            if (super.callback != null) {
                ErrorReporter.report(tr, "", callback, itemConfig, 993002);
            }
        }
    }
    
    public GoogleAppOpenAd(Activity activity, AdLoader loader, AdCallback callback, String appId, ItemConfig itemConfig) {
        super(activity, loader, callback, appId, itemConfig);
    }

    public final void bindFullScreenCallback(){
        if (null != appOpenAd) {
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    if(callback != null){
                        callback.onClick(itemConfig);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dropping the reference makes a repeat showAd report 993003 instead of
                    // reusing a dismissed ad.
                    appOpenAd = null;
                    if(callback != null){
                        callback.onClose(itemConfig);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                    // A show failure also clears the ad, then goes to the callback as 993006 with
                    // "code|message", e.g. code 3 with message "m" gives "3|m"; AdReporter is
                    // called only when a callback exists.
                    appOpenAd = null;
                    if(callback != null){
                        callback.onError(itemConfig, 993006,
                                adError.getCode() + "|" + adError.getMessage());
                        AdReporter.report(itemConfig, 4, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if(callback != null){
                        callback.onShow(itemConfig);
                    }
                }
            });
        }
    }

    @Override
    public void loadAd() {
        // Without a loader there is nowhere to report, so nothing is requested.
        if (loader == null) {
            return;
        }
        Activity activity = activityRef.get();
        // A missing or finishing activity fails the load at once rather than posting work to it.
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012,
                    "Activity为空或Finished");
            return;
        }
        // The SDK load is posted to the UI thread, and activityRef is read again inside the
        // runnable after the check above.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Requests a portrait app open ad for the placement in itemConfig.name, using
                    // a default AdRequest.
                    AppOpenAd.load(
                            activityRef.get(),
                            itemConfig.name,
                            new AdRequest.Builder().build(),
                            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                            new AppOpenAd.AppOpenAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull AppOpenAd ad) {
                                    if(loader != null) {
                                        // The ad is stored before the loader is told, so a showAd
                                        // triggered from onLoaded finds it.
                                        appOpenAd = ad;
                                        loader.onLoaded(itemConfig, GoogleAppOpenAd.this);
                                    }
                                }
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    if(loader != null) {
                                        // Load failure goes to the loader with the SDK's code and
                                        // message and to AdReporter with type 4.
                                        loader.onFailure(itemConfig, adError.getCode(), adError.getMessage());
                                        AdReporter.report(itemConfig, 4, adError.getCode(),
                                                adError.getMessage());
                                    }
                                }
                            });
                }catch (Throwable tr){
                    ZjLogger.logErrorWithStack(ERROR_CODE, "load error", tr);
                    // A throw from the load call becomes a loader failure with code 992002 and the
                    // tag "-120_".
                    ErrorCallbackReporter.report(tr, ERROR_CODE + "_", loader, itemConfig, 992002);
                }
            }
        });
    }
}
