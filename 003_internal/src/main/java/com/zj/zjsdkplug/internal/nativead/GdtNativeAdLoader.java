/*
 * Requests native ads from the com.qq.e SDK for one slot and wraps each result so callers get the
 * same ZjNativeAdData type as from other channels. loadAd needs a live Activity, which is held
 * weakly, and passes this object to NativeUnifiedAD as its load listener. The SDK then calls
 * onNoAD or onADLoaded, which report to the shared loader. Each GdtNativeAdData binds its ad to
 * the caller's container and optional media view, then relays exposure, click, error and video
 * events to the event and media listeners the caller supplies. The slot's download-confirmation
 * setting is read once per wrapped ad and decides how the click views are bound.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdDataAdapter;
import com.zj.zjsdk.ad.natives.ZjNativeAdEventListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdMediaListener;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo.ErrorFormatter;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GdtNativeAdLoader extends AdContext implements AdLoader<List<ZjNativeAdData>>, NativeADUnifiedListener {
    public static final String ERROR_TAG = "-702";
    /**
     * Held weakly so that a pending load does not keep the Activity alive. loadAd checks it before
     * each request.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * A value of 0 means one ad, and other values are capped at three in the request.
     */
    public final int maxAdCount;
    public List<ZjNativeAdData> ads;

    public GdtNativeAdLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader loader, String posId, ItemConfig itemConfig, int number) {
        super(loader, posId, itemConfig);
        activityRef = new WeakReference<>(activity);
        maxAdCount = number;
    }

    @Override
    public List<ZjNativeAdData> getAds() {
        return ads;
    }

    @Override
    public void loadAd() {
        if (loader == null) {
            return;
        }
        // A cleared reference or a finishing Activity fails the load with 992012 before any SDK
        // object is created.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loader.onFailure(slot, 992012, "Activity为空或Finished");
            return;
        }
        try {
            // A new NativeUnifiedAD is built on each call, with this object as its load listener.
            NativeUnifiedAD adManager = new com.qq.e.ads.nativ.NativeUnifiedAD(activityRef.get(), slot.name, this);
            adManager.setMaxVideoDuration(60);
            // 0 asks for a single ad, otherwise at most three
            adManager.loadData(maxAdCount == 0 ? 1 : Math.min(maxAdCount, 3));
        } catch (Throwable t) {
            // Errors thrown while creating the SDK object or requesting data become failure 992002
            // on the loader, described under this loader's tag.
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadData error", t);
            ErrorCallbackReporter.report(t, ERROR_TAG + "_", loader, slot, 992002);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        if (loader != null) {
            // The SDK's code and message are passed through unchanged and are also recorded with
            // AdReporter.
            loader.onFailure(slot, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(slot, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (loader == null) {
            return;
        }
        // A null list is treated the same as an empty one and ends in failure 992008 below.
        if (list != null && list.size() > 0) {
            ads = new LinkedList<>();
            for (NativeUnifiedADData ad : list) {
                // With maxAdCount 0, the loop stops after the first wrapped ad. Otherwise all
                // returned ads are kept, even beyond the count requested.
                if (maxAdCount == 0 && ads.size() > 0) {
                    break;
                }
                try {
                    ZjNativeAdData zjAd = new ZjNativeAdData(new GdtNativeAdData(slot, posId, ad));
                    ads.add(zjAd);
                } catch (Throwable t) {
                    // A wrapping error skips only that ad, and the remaining ads are still
                    // wrapped.
                    ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", t);
                }
            }

            // If no ad survived wrapping, the method falls through to the empty-result failure.
            if (ads != null && !ads.isEmpty()) {
                loader.onLoaded(slot, this);
                return;
            }
        }

        loader.onFailure(slot, 992008, "渠道返回为空");
    }

    /**
     * Adapts one NativeUnifiedADData. It acts as both the SDK event listener and media listener
     * for that ad, so the SDK's callbacks land here and are forwarded to the caller's listeners.
     */
    public static class GdtNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter, NativeADEventListener, NativeADMediaListener {

        public final NativeUnifiedADData nativeAd;
        public final ItemConfig adSlot;
        public ZjNativeAdEventListener eventListener;
        /**
         * Set only by bindMediaView. Video callbacks arriving before then are dropped.
         */
        public ZjNativeAdMediaListener mediaListener;
        /**
         * Fixed at construction from the slot config. It decides whether a confirm listener is
         * attached and which click list receives the caller's views.
         */
        public final boolean downloadConfirm;

        public GdtNativeAdData(ItemConfig adSlot, String posId, NativeUnifiedADData ad) {
            super(posId, 7);
            this.adSlot = adSlot;
            this.nativeAd = ad;
            this.downloadConfirm = adSlot.config.isConfirmDialog();
            if (downloadConfirm) {
                // The same DownloadConfirmHelper.confirmListener instance is attached to every ad
                // that needs confirmation.
                ad.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
        }

        @Override
        public boolean isAppAd() {
            return nativeAd.isAppAd();
        }

        @Override
        public int getVideoDuration() {
            return nativeAd.getVideoDuration();
        }

        @Override
        public int getProgress() {
            return nativeAd.getProgress();
        }

        @Override
        public int getAppStatus() {
            return nativeAd.getAppStatus();
        }

        @Override
        public double getAppPrice() {
            return nativeAd.getAppPrice();
        }

        @Override
        public int getAppScore() {
            return nativeAd.getAppScore();
        }

        @Override
        public long getDownloadCount() {
            return nativeAd.getDownloadCount();
        }

        @Override
        public String getTitle() {
            // The string getters turn a null from the SDK into an empty string, so callers need no
            // null checks.
            String ret = nativeAd.getTitle();
            return ret == null ? "" : ret;
        }

        @Override
        public String getDesc() {
            String ret = nativeAd.getDesc();
            return ret == null ? "" : ret;
        }

        @Override
        public String getCTAText() {
            String ret = nativeAd.getButtonText();
            return ret == null ? "" : ret;
        }

        @Override
        public List<String> getImgList() {
            // A null image list becomes a new empty ArrayList instead of null.
            List<String> ret = nativeAd.getImgList();
            return ret == null ? new ArrayList<String>() : ret;
        }

        @Override
        public String getImgUrl() {
            String ret = nativeAd.getImgUrl();
            return ret == null ? "" : ret;
        }

        @Override
        public String getIconUrl() {
            String ret = nativeAd.getIconUrl();
            return ret == null ? "" : ret;
        }

        @Override
        public int getECPM() {
            return 0;
        }

        @Override
        public String getECPMLevel() {
            return null;
        }

        @Override
        public int getAdLogoResId() {
            int id = -1;
            // Reading the resource id is guarded. If it throws, the default of -1 is returned.
            try {
                id = R.drawable.zj_sdk_logo_gdt;
            } catch (Throwable ignore) {
            }
            return id;
        }

        @Override
        public int getPictureWidth() {
            return nativeAd.getPictureWidth();
        }

        @Override
        public int getPictureHeight() {
            return nativeAd.getPictureHeight();
        }

        @Override
        public int getAdPatternType() {
            // Returns 0 when there is no wrapped ad, otherwise the SDK's own pattern type.
            return nativeAd == null ? 0 : nativeAd.getAdPatternType();
        }

        @Override
        public void onADExposed() {
            reportClose(adSlot);
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        @Override
        public void onADClicked() {
            reportSuccess(adSlot);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onADError(AdError error) {
            if (eventListener != null) {
                // The caller gets the message after ErrorUtils.getErrorMessage, while AdReporter
                // gets the raw SDK message. Both happen only when an event listener is set.
                eventListener.onZjAdError(new ZjAdError(error.getErrorCode(), ErrorUtils.getErrorMessage(error.getErrorMsg())));
                AdReporter.report(adSlot, 4, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADStatusChanged() {

        }

        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void bindAdToView(final Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> views) {
            // A null container is reported as error 992011, and nothing is bound.
            if (container == null) {
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(992011, "容器不能为空"));
                }
                return;
            }
            try {
                // the views go to the first or the second click list depending on download confirmation
                nativeAd.bindAdToView(context, (NativeAdContainer) container.getContainer(), layoutParams, downloadConfirm ? views : null, downloadConfirm ? null : views);
                // The event listener is registered only after a bind succeeds. If binding throws,
                // this ad receives no exposure, click or error callbacks from the SDK.
                nativeAd.setNativeAdEventListener(this);
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(ERROR_TAG, "bindAdToView error", t);
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(993002, ErrorFormatter.describeError(t, ERROR_TAG + "_")));
                }
            }
        }

        @Override
        public void bindMediaView(ZjMediaView mediaView, ZjNativeAdMediaListener listener) {
            // A null media view is reported as 992011 through the event listener, not through the
            // media listener passed in.
            if (mediaView == null) {
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(992011, "容器不能为空"));
                }
                return;
            }
            // Stored before binding, so every video callback can be forwarded from the start.
            mediaListener = listener;
            // A fresh SDK MediaView is created and stretched to fill the caller's ZjMediaView.
            final MediaView gdtMediaView = new MediaView(mediaView.getContext());
            mediaView.addView(gdtMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Binding is posted to the view's message queue, so it runs after the current UI work,
            // once the MediaView has been added. Failures there are only logged, and no callback
            // reaches the caller.
            mediaView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Video auto-plays muted in the feed, while the detail page is enabled and
                        // plays with sound. A cover image is shown, the progress bar is hidden,
                        // and the user may control playback.
                        VideoOption option = new VideoOption.Builder().setAutoPlayMuted(true)
                                .setAutoPlayPolicy(1)
                                .setDetailPageMuted(false).setNeedCoverImage(true)
                                .setNeedProgressBar(false).setEnableDetailPage(true)
                                .setEnableUserControl(true).build();
                        nativeAd.bindMediaView(gdtMediaView, option, GdtNativeAdData.this);
                    } catch (Throwable t) {
                        ZjLogger.logErrorWithStack(ERROR_TAG, "bindMediaView error", t);
                    }
                }
            });
        }

        @Override
        public void onVideoInit() {
            // Each video callback from here on is forwarded only when a media listener was given
            // to bindMediaView.
            if (mediaListener != null) {
                mediaListener.onZjVideoInit();
            }
        }

        @Override
        public void onVideoLoading() {
            if (mediaListener != null) {
                mediaListener.onZjVideoLoading();
            }
        }

        @Override
        public void onVideoReady() {
            if (mediaListener != null) {
                mediaListener.onZjVideoReady();
            }
        }

        @Override
        public void onVideoLoaded(int i) {
            if (mediaListener != null) {
                mediaListener.onZjVideoLoaded(i);
            }
        }

        @Override
        public void onVideoStart() {
            if (mediaListener != null) {
                mediaListener.onZjVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onZjVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onZjVideoResume();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (mediaListener != null) {
                mediaListener.onZjVideoCompleted();
            }
        }

        @Override
        public void onVideoError(AdError error) {
            if (mediaListener != null) {
                // The failure is recorded with AdReporter only when a media listener is present.
                // The caller gets the message after ErrorUtils.getErrorMessage, while AdReporter
                // gets the raw SDK message.
                mediaListener.onZjVideoError(new ZjAdError(error.getErrorCode(), ErrorUtils.getErrorMessage(error.getErrorMsg())));
                AdReporter.report(adSlot, 4, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onVideoStop() {
            if (mediaListener != null) {
                mediaListener.onZjVideoStop();
            }
        }

        @Override
        public void onVideoClicked() {
            if (mediaListener != null) {
                mediaListener.onZjVideoClicked();
            }
        }

        @Override
        public void destroy() {
            // Releases the SDK ad. When there is no ad, there is nothing to free.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }

        @Override
        public void resume() {

        }
    }
}
