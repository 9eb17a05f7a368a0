/*
 * Loads, renders, shows and removes one express banner from the TTAdSdk. loadAd resets the loaded
 * and shown flags, sizes a slot and asks the SDK for one ad. onNativeExpressAdLoad wires the
 * callbacks and starts rendering, and onRenderSuccess stores the view, sets loaded and reports
 * success. show attaches that view only once loaded is set, and release detaches it and destroys
 * the SDK object. Failures at each stage go to the AdRequester as a code and message; clicks,
 * impressions and dislikes go to the WebHookAdapter.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.layout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.util.List;

public class ExpressBannerAd extends BaseBanner implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {
    /**
     * Prefix for log lines and for error texts built from an exception's simple class name, such
     * as "-403_IllegalStateException".
     */
    private static final String ERROR_CODE = "-403";

    private View adView;
    /**
     * SDK handle for the current ad, kept so release can destroy it; it is set to null after
     * release, so a later show reports error 993003.
     */
    private TTNativeExpressAd expressAd;

    public ExpressBannerAd(AdRequester adConfig, Activity activity, String positionId, AdSourceConfig adSource, WebHookAdapter adListener, ViewGroup container, AdLayoutConfig adStyle) {
        super(adConfig, activity, positionId, adSource, adListener, container, adStyle);
    }

    /**
     * Returns the accepted size in dp as (width, height). An explicit layout size is used as is.
     * Otherwise the width is the container's measured width in dp, or the screen width while the
     * container still measures 0, and the height follows from that width.
     */
    private Pair<Float, Float> calculateAdSize(Context context) {
        float adWidth, adHeight;
        if (layoutConfig.size != null) {
            adWidth = layoutConfig.size.getWidth();
            adHeight = layoutConfig.size.getHeight();
        } else {
            try {
                adWidth = DisplayUtils.getScreenWidthDp(context);
                if (container != null) {
                    int containerWidth = container.getWidth();
                    if (containerWidth > 0) {
                        adWidth = DisplayUtils.pxToDp(context, containerWidth);
                    }
                }
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "size error", e);
                adWidth = DisplayUtils.pxToDp(context, 1080.0f);
            }
            // banner keeps a 6.4:1 aspect ratio
            adHeight = (int) (adWidth / 6.4f);
        }
        // The int cast truncates the height: a width of 360 dp gives 56.25, which is stored as
        // 56.0.
        return new Pair<>(adWidth, adHeight);
    }

    /**
     * Each step has its own try, so a failed detach still lets destroy run.
     */
    @Override
    public void release() {
        if (adView != null) {
            try {
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeView(adView);
                }
            } catch (Throwable e) {
                Logger.printError(e);
            }
        }
        if (expressAd != null) {
            try {
                expressAd.destroy();
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "destroy error", e);
            }
        }
        expressAd = null;
    }

    /**
     * Replaces the container's content with the rendered view. Without adListener it does nothing.
     * Without a loaded ad that has not been released, it reports 993003. If addView fails, 993002
     * is reported after the container has already been cleared.
     */
    @Override
    public void show() {
        if (adListener != null) {
            if (expressAd != null && loaded) {
                try {
                    container.removeAllViews();
                } catch (Throwable e) {
                    Logger.error(ERROR_CODE, "setVisibility error", e);
                }
                try {
                    ViewGroup.LayoutParams layoutParams = layoutConfig.layoutParams;
                    if (layoutParams != null) {
                        container.addView(adView, layoutParams);
                    } else {
                        container.addView(adView);
                    }
                } catch (Throwable e) {
                    Logger.error(ERROR_CODE, "addView error", e);
                    adListener.onReceiveError(adSource, 993002, ERROR_CODE + "_" + e.getClass().getSimpleName());
                }
            } else {
                adListener.onReceiveError(adSource, 993003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
            }
        }
    }

    /**
     * The result arrives later through onError or onNativeExpressAdLoad. The flags are reset
     * first, so a stale ad cannot be shown and the next impression counts once. Failures: 992012
     * for a null or finishing activity, 992006 for a null TTAdNative, 992002 for any exception.
     */
    @Override
    public void loadAd() {
        if (adConfig == null) {
            return;
        }
        loaded = false;
        shown = false;
        if (activity != null && !activity.isFinishing()) {
            try {
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                if (ttAdNative == null) {
                    adConfig.onFailure(adSource, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    return;
                }
                Pair<Float, Float> pair = calculateAdSize(activity);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adSource.platform)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(pair.first, pair.second)
                        .build();
                ttAdNative.loadBannerExpressAd(adSlot, this);
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "loadBannerExpressAd error", e);
                adConfig.onFailure(adSource, 992002, ERROR_CODE + "_" + e.getClass().getSimpleName());
            }
            return;
        }
        adConfig.onFailure(adSource, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (adListener != null) {
            adListener.onPageStart(adSource);
        }
    }

    /**
     * The shown flag, reset in loadAd, lets only the first call per load reach onProgressChanged.
     */
    @Override
    public void onAdShow(View view, int type) {
        if (!shown) {
            if (adListener != null) {
                adListener.onProgressChanged(adSource);
            }
            shown = true;
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * A load failure goes to the requester and is also recorded with ImpressionLimiter as event
     * type 4, the same type that render failures use.
     */
    @Override
    public void onError(int code, String message) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, code, message);
            ImpressionLimiter.recordEvent(adSource, 4, code, message);
        }
    }

    /**
     * Only the first ad is used. The listeners are set before render, so the render callbacks
     * reach this object. An empty list, a null first element or any setup exception ends in
     * 992008.
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads != null && ads.size() > 0 && ads.get(0) != null) {
            try {
                expressAd = ads.get(0);
                int interval = layoutConfig.slideInterval;
                if (interval != 0) {
                    // carousel interval is clamped to 30..120 seconds
                    interval = Math.min(Math.max(interval, 30), 120);
                    // The interval is in seconds and is converted to ms: 10 becomes 30000, 200
                    // becomes 120000 and 45 stays 45000. A value of 0 skips the call.
                    expressAd.setSlideIntervalTime(interval * 1000);
                }
                expressAd.setExpressInteractionListener(this);
                expressAd.setDislikeCallback(activity, this);
                expressAd.render();
                return;
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "render error", e);
            }
        }
        adConfig.onFailure(adSource, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
    }

    @Override
    public void onRenderFail(View view, String error, int code) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, code, error);
            ImpressionLimiter.recordEvent(adSource, 4, code, error);
        }
    }

    /**
     * The view is always stored, but loaded is set and success reported only when a requester
     * exists.
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        this.adView = view;
        if (adConfig != null) {
            loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    /**
     * After a dislike the banner reports onPageFinish and releases itself, so it cannot be shown
     * again without a new loadAd.
     */
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        if (adListener != null) {
            adListener.onPageFinish(adSource);
        }
        release();
    }

    @Override
    public void onShow() {

    }

}
