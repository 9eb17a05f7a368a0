/*
 * Loads a com.qq.e UnifiedBannerView with a clamped auto-refresh interval and the inner
 * BannerListener. Before the first ad arrives, that listener turns SDK callbacks into load results
 * for adConfig; after it, into events for adListener. The failed flag lets only the first no-ad
 * report through for each loadAd. show places the view in container, using configured params or
 * params computed from the screen and container width. release detaches and destroys the view.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.layout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

//横幅广告
public class GdtBannerAdapter extends BaseBanner {

    private static final String errorTag = "-402";
    private UnifiedBannerView bannerView;
    /**
     * Set by the first onNoAD after a loadAd. Later no-ad callbacks are ignored until the next
     * loadAd resets it.
     */
    private boolean failed;

    public GdtBannerAdapter(AdRequester adRequester, Activity activity, String positionId, AdSourceConfig adSourceConfig, WebHookAdapter adWebHookAdaptee, ViewGroup container, AdLayoutConfig adLayoutConfig) {
        super(adRequester, activity, positionId, adSourceConfig, adWebHookAdaptee, container, adLayoutConfig);
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            loaded = false;
            shown = false;
            // All three flags are reset so the callbacks from this request are treated as fresh.
            failed = false;
            if (activity == null || activity.isFinishing()) {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            try {
                bannerView = new UnifiedBannerView(activity, adSource.codeId, new BannerListener());
                int refresh = layoutConfig.refreshInterval;
                //非0时限制在30到120之间
                if (refresh != 0) {
                    // For example, 10 becomes 30, 200 becomes 120 and 45 stays 45. A value of 0 is
                    // passed through unchanged.
                    refresh = Math.min(Math.max(refresh, 30), 120);
                }
                bannerView.setRefresh(refresh);
                // The shared download-confirm listener is attached only when this source's
                // settings ask for it.
                if (adSource.settings.needDownloadConfirm()) {
                    bannerView.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                }
                // Results arrive later through BannerListener. Only exceptions thrown during setup
                // are reported here, as 992002.
                bannerView.loadAD();
            } catch (Throwable e) {
                Logger.error(errorTag, "loadAD error", e);
                adConfig.onFailure(adSource, 992002, errorTag + "_" + e.getClass().getSimpleName());
            }
        }
    }

    /**
     * A non-static inner class, so its callbacks read and set the adapter's flags and fields
     * directly.
     */
    public class BannerListener implements UnifiedBannerADListener{

        @Override
        public void onNoAD(AdError error) {
            if (!failed) {
                failed = true;
                // Once an ad has loaded, an error goes to the display listener as 993003 with
                // "code|message". Before that it is a load failure for adConfig and is recorded
                // with ImpressionLimiter.
                if (loaded && adListener != null){
                    adListener.onReceiveError(adSource, 993003, error.getErrorCode() + "|" + error.getErrorMsg());
                } else {
                    //加载失败
                    if (adConfig != null) {
                        adConfig.onFailure(adSource, error.getErrorCode(), error.getErrorMsg());
                        //ImpressionLimiter 数据记录
                        ImpressionLimiter.recordEvent(adSource, 4, error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }
        }

        @Override
        public void onADReceive() {
            // Later receipts for the same loadAd do not report success again.
            if (!loaded) {
                if (adConfig != null) {
                    loaded = true;
                    adConfig.onSuccess(adSource, GdtBannerAdapter.this);
                }
            }
        }

        @Override
        public void onADExposure() {
            if (!shown) {
                // shown is set only when a listener exists, so an exposure seen before a listener
                // is attached is reported at the next exposure.
                if (adListener != null) {
                    shown = true;
                    adListener.onProgressChanged(adSource);
                }
            }
        }

        @Override
        public void onADClosed() {
            // release nulls bannerView, so a later show reports the expired error.
            release();
            if (adListener != null) {
                adListener.onPageFinish(adSource);
            }
        }

        @Override
        public void onADClicked() {
            if (adListener != null) {
                adListener.onPageStart(adSource);
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }

    }

    @Override
    public void show() {
        if (adListener != null) {
            try {
                if (bannerView != null && loaded) {
                    container.removeAllViews();
                    // Params from the config take priority; otherwise createLayoutParams sizes the
                    // banner.
                    container.addView(bannerView, layoutConfig.layoutParams == null ? createLayoutParams() : layoutConfig.layoutParams);
                } else {
                    adListener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
                }
            } catch (Throwable e) {
                Logger.error(errorTag, "addView error", e);
                adListener.onReceiveError(adSource, 993002, errorTag + "_" + e.getClass().getSimpleName());
            }
        }
    }

    /**
     * Builds a box in px with a fixed 6.4:1 ratio. The width is the configured dp size converted
     * to px; otherwise it is the larger of the container width and 60% of the window width. The
     * result is capped at the window width. Example: a 1080 px window, an unmeasured container and
     * no size give width 648 and height round(101.25) = 101. A missing context or any exception
     * falls back to MATCH_PARENT by WRAP_CONTENT.
     */
    private LayoutParams createLayoutParams() {
        LayoutParams params;
        if (container.getContext() != null) {
            try {
                Context context = container.getContext();
                float windowWidth = context.getResources().getDisplayMetrics().widthPixels;
                float width = container.getWidth();
                float zjsdkWidth = layoutConfig.size == null ? 0 : layoutConfig.size.getWidth();
                zjsdkWidth = zjsdkWidth > 0 ? DisplayUtils.dpToPx(container.getContext(), zjsdkWidth) : Math.max(width, windowWidth * 0.6f);
                // The cap also shrinks configured sizes, so 500 dp at density 3 (1500 px) becomes
                // 1080 px on a 1080 px window.
                float realWidth = Math.min(zjsdkWidth, windowWidth);
                params = new LayoutParams((int) realWidth, Math.round(realWidth / 6.4f));
            } catch (Throwable e) {
                Logger.exception(e);
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    @Override
    public void release() {
        // Detaching and destroying are guarded separately, so destroy still runs if removal
        // throws.
        if (bannerView != null) {
            try {
                ViewParent parent = bannerView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
            } catch (Throwable e){
                Logger.exception(e);
            }
            try {
                bannerView.destroy();
            } catch (Throwable e) {
                Logger.error(errorTag, "destroy error", e);
            }
        }
        bannerView = null;
    }

}
