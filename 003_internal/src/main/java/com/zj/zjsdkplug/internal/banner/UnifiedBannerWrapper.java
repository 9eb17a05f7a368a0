/*
 * Wraps a Tencent UnifiedBannerView as a banner for the BannerAdBase flow. loadAd creates the view
 * with an inner listener, clamps the refresh interval and starts the request on the calling
 * thread. The listener turns SDK events into loader callbacks for loaded or failed, and into
 * listener callbacks for show, click, close and error. show attaches the view once ready is set.
 * The ready, shown and noAdReceived flags are reset on each load and suppress repeated SDK
 * callbacks, and destroyView runs both on demand and when the ad closes.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

//tencent
@SuppressWarnings("ALL")
public class UnifiedBannerWrapper extends BannerAdBase {

    //所属平台
    public static final String PLATFORM_CODE = "-402";

    public UnifiedBannerView unifiedBannerView;
    /**
     * Set by the first onNoAD after a load. Any further onNoAD for the same load is ignored until
     * loadAd clears the flag.
     */
    public boolean noAdReceived;

    public UnifiedBannerWrapper(AdLoader adListener, Activity activity, String cpId, ItemConfig adConfig, AdCallback adapterCallBack, ViewGroup adContainer, AdParams adParams) {
        super(adListener, activity, cpId, adConfig, adapterCallBack, adContainer, adParams);
    }

    /**
     * destroy is attempted even if detaching from the parent failed, and the field is cleared even
     * when the view was already null.
     */
    @Override
    public void destroyView() {
        if (unifiedBannerView != null) {
            try {
                ViewParent parent = unifiedBannerView.getParent();
                if (parent != null) {
                    ((ViewGroup)unifiedBannerView.getParent()).removeView(unifiedBannerView);
                }
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
            }
            try {
                unifiedBannerView.destroy();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(PLATFORM_CODE, "destroy error", e);
            }
        }
        unifiedBannerView = null;
    }

    //加载广告
    @Override
    public void loadAd() {
        if (loader == null) return;

        ready = false;
        shown = false;
        noAdReceived = false;
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        try {
            // The listener is an inner class, so its callbacks read and write this wrapper's
            // ready, shown and noAdReceived flags and use its loader and listener.
            unifiedBannerView = new UnifiedBannerView(activity, itemConfig.name, new UnifiedBannerListener());

            int refresh = adSize.refreshTime;
            // 0 passes through unchanged, and any other value is clamped to the range 30 to 120.
            // For example, 10 becomes 30, -5 becomes 30, 200 becomes 120 and 60 stays 60.
            if(refresh != 0){
                refresh = Math.min(Math.max(refresh, 30), 120);    //限制在30~120秒之间
            }

            unifiedBannerView.setRefresh(refresh);
            // The download confirmation listener is installed only when the item's config asks for
            // a confirm dialog.
            if (itemConfig.config.isConfirmDialog()) {
                unifiedBannerView.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            unifiedBannerView.loadAD();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "loadAD error", e);
            ErrorCallbackReporter.report(e, PLATFORM_CODE + "_", loader, itemConfig, 992002);
        }
    }

    //loadAd()成功之后，显示广告
    @Override
    public void show() {
        if (listener == null) return;

        try {
            if (unifiedBannerView != null && ready) {
                container.removeAllViews();
                // Without caller-supplied layout params, createLayoutParams derives a size from
                // the configured width, the container and the screen.
                container.addView(unifiedBannerView, (adSize.layoutParams == null ? createLayoutParams() : adSize.layoutParams));
            } else {
                listener.onError(itemConfig, 993003, "");
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "addView error", e);
            ErrorReporter.report(e, "", listener, itemConfig, 993002);
        }
    }

    /**
     * Builds pixel layout params. The width is the configured ZjSize width converted from dp when
     * positive; otherwise it is the larger of the container width and 60% of the screen width, and
     * it is then capped at the screen width. The height is width / 6.4, rounded. Example: with a
     * 1080 px screen and an unmeasured container (0), width = max(0, 648) = 648 and height =
     * round(101.25) = 101. With a null context or on an exception, the result is MATCH_PARENT by
     * WRAP_CONTENT.
     */
    public final ViewGroup.LayoutParams createLayoutParams() {
        if (container.getContext() != null) {
            try {
                DisplayMetrics dm = container.getContext().getResources().getDisplayMetrics();
                float screenWidth = dm.widthPixels;

                float containerWidth = container.getWidth();
                float width = (adSize.size == null ? 0 : adSize.size.getWidth());
                width = width > 0 ? DisplayUtils.dpToPx(container.getContext(), width) : Math.max(containerWidth, screenWidth * 0.6f);
                width = Math.min(width, screenWidth);

                return new ViewGroup.LayoutParams((int) width, Math.round(width / 6.4f));
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
            }
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public class UnifiedBannerListener implements UnifiedBannerADListener {
        @Override
        public void onNoAD(AdError adError) {
            if (!noAdReceived) {
                noAdReceived = true;

                //已加载过时按展示错误回调
                if (ready) {
                    // Once the ad has loaded, a later no-ad goes to the listener as an error, with
                    // the SDK's code and message joined by "|", and the loader is not told. With a
                    // null listener the call falls through to the loader failure path.
                    if (listener != null) {
                        listener.onError(itemConfig, 993003, adError.getErrorCode() + "|" + adError.getErrorMsg());
                        return;
                    }
                }

                if (loader != null) {
                    loader.onFailure(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
                    AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        }

        @Override
        public void onADReceive() {
            // Only the first receive after a load sets ready and notifies the loader; later
            // receives are ignored until loadAd resets ready.
            if (!ready && loader != null) {
                ready = true;
                loader.onLoaded(itemConfig, UnifiedBannerWrapper.this);
            }
        }

        @Override
        public void onADExposure() {
            // shown is set before onShow is called, so a re-entrant exposure during the callback
            // cannot report a second show.
            if (!shown && listener != null) {
                shown = true;
                listener.onShow(itemConfig);
            }
        }

        @Override
        public void onADClosed() {
            // The view is destroyed before onClose, so a show called from onClose reports an error
            // instead of attaching a destroyed view.
            destroyView();

            if (listener != null) {
                listener.onClose(itemConfig);
            }
        }

        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                listener.onClick(itemConfig);
            }
        }

        @Override
        public void onADOpenOverlay() {
        }

        @Override
        public void onADCloseOverlay() {
        }
    }
}
