/*
 * Wraps an AdMob AdView as a banner. loadAd resets the loaded and shown flags, then builds the
 * view on the UI thread with an anchored adaptive size and reports the load result to adConfig
 * through onSuccess or onFailure. show puts the loaded view into container and reports problems to
 * adListener. The AdView callbacks map a click to onPageStart, the first impression to
 * onProgressChanged, and a close to release followed by onPageFinish. release detaches and
 * destroys the view, so show works only between a successful load and the next release.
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
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.layout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

//admob 广告（横幅）
public class AdmobBannerAdapter extends BaseBanner {

    /**
     * Prefix for log entries and for failure messages built from exception class names, for
     * example "-406_NullPointerException".
     */
    private static final String errorTag = "-406";
    /**
     * A new view is created on each loadAd. It is null after release, and show then reports the
     * expired error.
     */
    private AdView adView;

    public AdmobBannerAdapter(AdRequester adRequester, Activity activity, String positionId, AdSourceConfig adSourceConfig, WebHookAdapter adWebHookAdaptee, ViewGroup container, AdLayoutConfig adLayoutConfig) {
        super(adRequester, activity, positionId, adSourceConfig, adWebHookAdaptee, container, adLayoutConfig);
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            // Reset so show cannot display a view from an earlier request, and so the next
            // impression is reported again.
            loaded = false;
            shown = false;
            // Checked before posting to the UI thread, so a finishing activity fails at once with
            // 992012 and no view is created.
            if (activity == null || activity.isFinishing()) {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            // AdView is a View, so it is created and loaded on the activity's UI thread. loadAd
            // itself returns before any result arrives.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(activity);
                        adView.setAdSize(getAdSize(activity));
                        adView.setAdUnitId(adSource.codeId);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                if (adListener != null) {
                                    adListener.onPageStart(adSource);
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                // The view is detached and destroyed before the listener hears of
                                // the close, so adView is already null and a later show reports
                                // the expired error.
                                release();
                                if (adListener != null) {
                                    adListener.onPageFinish(adSource);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                //加载失败
                                if (adConfig != null) {
                                    adConfig.onFailure(adSource, adError.getCode(), adError.getMessage());
                                    //ImpressionLimiter 数据记录
                                    ImpressionLimiter.recordEvent(adSource, 4, adError.getCode(), adError.getMessage());
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                // The flag limits onProgressChanged to one call per loadAd,
                                // however many impressions arrive.
                                if (!shown) {
                                    if (adListener != null) {
                                        adListener.onProgressChanged(adSource);
                                    }
                                    shown = true;
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                if (adConfig != null) {
                                    // loaded is set before onSuccess, so a show called from inside
                                    // that callback finds the view ready.
                                    loaded = true;
                                    adConfig.onSuccess(adSource, AdmobBannerAdapter.this);
                                }
                            }

                            @Override
                            public void onAdOpened() {

                            }
                        });
                        adView.loadAd(new AdRequest.Builder().build());
                    } catch (Throwable e) {
                        Logger.error(errorTag, "loadBannerExpressAd error", e);
                        // Any exception while building or loading becomes a 992002 failure whose
                        // message names only the exception class.
                        adConfig.onFailure(adSource, 992002, errorTag + "_" + e.getClass().getSimpleName());
                    }
                }
            });
        }
    }

    /**
     * Works out the width in dp for the adaptive size. The configured layout size is used as dp if
     * present. Otherwise it is the screen width, replaced by the container width converted from px
     * once the container is measured, so 1080 px at density 3 gives 360 dp. If measuring throws,
     * 1080 px converted to dp is used instead.
     */
    private AdSize getAdSize(Context context) {
        float width;
        if (layoutConfig.size != null) {
            width = layoutConfig.size.getWidth();
        } else {
            try {
                //默认取屏幕宽度，容器已有宽度时取容器宽度
                width = DisplayUtils.screenWidthDp(context);
                if (container != null && container.getWidth() > 0) {
                    width = DisplayUtils.pxToDp(context, container.getWidth());
                }
            } catch (Throwable e) {
                Logger.error(errorTag, "size error", e);
                width = DisplayUtils.pxToDp(context, 1080.0f);
            }
        }
        // The SDK picks the height for the current orientation from this width. The cast drops any
        // fractional dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) width);
    }

    @Override
    public void show() {
        if (adListener != null) {
            // Both checks are needed, because adView exists while a request is still pending, and
            // loaded stays false after a failed load.
            if (adView != null && loaded) {
                try {
                    // A failure to clear old children is only logged, and adding the view is still
                    // attempted.
                    container.removeAllViews();
                } catch (Throwable e){
                    Logger.error(errorTag, "setVisibility error", e);
                }
                try {
                    // Layout params from the config take priority; otherwise the container's
                    // default params apply.
                    if (layoutConfig.layoutParams != null) {
                        container.addView(adView, layoutConfig.layoutParams);
                    } else {
                        container.addView(adView);
                    }
                } catch (Throwable e) {
                    Logger.error(errorTag, "addView error", e);
                    adListener.onReceiveError(adSource, 993002, errorTag + "_" + e.getClass().getSimpleName());
                }
            } else {
                adListener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void release() {
        // The view is removed from its parent before destroy, so the container never keeps a
        // destroyed view.
        if (adView != null) {
            try {
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
            } catch (Throwable e){
                Logger.exception(e);
            }
        }
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Throwable e) {
                Logger.error(errorTag, "destroy error", e);
            }
        }
        // Cleared even when destroy threw, so a later show reports the expired error.
        adView = null;
    }

}
