/*
 * Wraps a Google Mobile Ads AdView as a banner for the shared BannerAdBase flow. loadAd builds and
 * configures the view on the activity's UI thread and requests an ad. The AdListener callbacks
 * report load success or failure to the loader, and clicks, impressions and closes to the
 * listener. show attaches the view to the container only after onAdLoaded has set ready. The
 * base-class ready and shown flags are reset on each load, and destroyView, which also runs when
 * the ad closes, detaches and destroys the view.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

//Google
@SuppressWarnings("JavadocReference")
public class AdMobBannerWrapper extends BannerAdBase {

    //所属平台
    public static final String PLATFORM_CODE = "-406";

    /**
     * Created inside the UI-thread runnable on each load; it is null before the first load and
     * after destroyView.
     */
    public AdView adView;

    public AdMobBannerWrapper(AdLoader adListener, Activity activity, String cpId, ItemConfig adConfig, AdCallback adapterCallBack, ViewGroup adContainer, AdParams adParams) {
        super(adListener, activity, cpId, adConfig, adapterCallBack, adContainer, adParams);
    }

    /**
     * Detaches the view before destroying it. A failure in either step is only logged and does not
     * skip the other, and the field is cleared in every case.
     */
    @Override
    public void destroyView() {
        if (adView != null) {
            try {
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
            }
        }
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(PLATFORM_CODE, "destroy error", e);
            }
        }
        adView = null;
    }

    //加载广告
    @Override
    public void loadAd() {
        if (loader == null) return;

        // Reset before the activity check, so a wrapper reused for a new request never reports an
        // earlier load as ready or shown.
        ready = false;
        shown = false;
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        // The view is created and loaded inside a runnable posted to the UI thread, so loadAd
        // returns before any result exists and the outcome arrives only through the AdListener
        // callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adView = new AdView(activity);
                    // The size is fixed at load time, so if the container is laid out later the
                    // banner keeps the width computed here.
                    adView.setAdSize(computeAdSize(activity));
                    adView.setAdUnitId(itemConfig.name);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            if (listener != null) {
                                listener.onClick(itemConfig);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            // Tearing the view down first means a later show finds adView null and
                            // reports an error rather than reattaching a destroyed view.
                            destroyView();

                            if (listener != null) {
                                listener.onClose(itemConfig);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            if (loader != null) {
                                loader.onFailure(itemConfig, adError.getCode(), adError.getMessage());
                                AdReporter.report(itemConfig, 4, adError.getCode(), adError.getMessage());
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            // The guard keeps onShow to at most one call per load, because shown
                            // is reset only in loadAd.
                            if (!shown) {
                                if (listener != null) {
                                    listener.onShow(itemConfig);
                                }
                                shown = true;
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            if (loader != null) {
                                // ready is set before the loader is notified, so a show triggered
                                // from inside onLoaded already passes the ready check.
                                ready = true;
                                loader.onLoaded(itemConfig, AdMobBannerWrapper.this);
                            }
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } catch (Throwable e) {
                    // Any exception while building the view or starting the request becomes a load
                    // failure for the loader instead of escaping the runnable.
                    ZjLogger.logErrorWithStack(PLATFORM_CODE, "loadBannerExpressAd error", e);
                    ErrorCallbackReporter.report(e, PLATFORM_CODE + "_", loader, itemConfig, 992002);
                }
            }
        });
    }

    //loadAd()成功之后，显示广告
    @Override
    public void show() {
        if (listener == null) return;

        // A non-null adView is not enough, because it is assigned before the request completes;
        // ready marks a view that has actually loaded.
        if (adView == null || !ready) {
            listener.onError(itemConfig, 993003, "");
            return;
        }

        try {
            // The container is cleared so the banner becomes its only child; if clearing throws,
            // the error is logged and the add is still attempted.
            container.removeAllViews();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "setVisibility error", e);
        }
        try {
            // Layout params supplied through the ad params take precedence; otherwise the
            // container's default params apply.
            if(adSize.layoutParams != null){
                container.addView(adView, adSize.layoutParams);
            } else container.addView(adView);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "addView error", e);
            ErrorReporter.report(e, "", listener, itemConfig, 993002);
        }
    }

    /**
     * Takes the width from the configured ZjSize when present. Otherwise it uses the screen width
     * in dp, replaced by the container's width converted to dp once the container has been
     * measured (width > 0). If measuring throws, 1080 px converted to dp is used instead. The
     * float width is truncated, so 360.7 becomes 360, and the adaptive API then chooses the height
     * for the current orientation.
     */
    public final AdSize computeAdSize(@NonNull Context context) {
        //Get the width of the ad based on the width of the view that will contain it.
        //Use the full width of the container.
        ZjSize size = adSize.size;
        float width;
        if (size != null) {
            width = size.getWidth();
        } else {
            try {
                width = DisplayUtils.getScreenWidthDp(context);
                if (container != null) {
                    int containerWidth = container.getWidth();
                    if(containerWidth > 0 ) width = DisplayUtils.pxToDp(context, containerWidth);
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(PLATFORM_CODE, "size error", e);
                width = DisplayUtils.pxToDp(context, 1080);  //default width
            }
        }
        int adaptiveWidth = (int)(width);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adaptiveWidth);
    }
}
