/*
 * Loads a batch of unified native ads through the ad library's NativeUnifiedAD and wraps each
 * returned ad for the SDK's native-ad interface. loadAd checks the requester and the held
 * activity, then creates the library loader with this object as listener. The library answers
 * through onADLoaded or onNoAD, which report success or failure to the requester, and get()
 * returns the wrapped list. Each UnifiedNativeAdData forwards data getters to its library ad,
 * registers itself as that ad's event and media listener when bound, and relays exposure, click,
 * error and video callbacks to the listeners set by the caller.
 */
package com.zj.zjsdkplug.internal.nativead2;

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
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UnifiedNativeAdLoader extends BidAdapter implements ValueSupplier<List<ZjNativeAdData>>, NativeADUnifiedListener {
    /**
     * Prefix for log entries and for the failure text of load and bind errors.
     */
    private static final String ERROR_TAG = "-702";

    /**
     * Wrapped ads from the last non-empty load; null until one arrives.
     */
    private List<ZjNativeAdData> ads;
    /**
     * Caller's requested count; 0 means one ad is requested and only one is kept.
     */
    private final int adCount;
    /**
     * Held weakly so a destroyed activity is not retained; loadAd fails with 992012 once it is
     * cleared or finishing.
     */
    private final WeakReference<Activity> activityRef;

    public UnifiedNativeAdLoader(Activity activity, AdRequester adConfig, String posId, AdSourceConfig bidConfig, int adCount) {
        super(adConfig, posId, bidConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adCount = adCount;
    }

    @Override
    public void loadAd() {
        if (adConfig == null) return;

        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onAdLoadError(adSource, 992012, "Activity为空或Finished");
            return;
        }

        try {
            // This object is the load listener, so results come back through onADLoaded or onNoAD.
            NativeUnifiedAD unifiedNativeAD = new NativeUnifiedAD(activityRef.get(), adSource.platform, this);
            // Sets the library's maximum video duration to 60 before the request is made.
            unifiedNativeAD.setMaxVideoDuration(60);
            // 0 requests one ad and any other count is capped at 3: 7 requests 3, 2 requests 2,
            // and a negative count is passed through unchanged.
            unifiedNativeAD.loadData(adCount == 0 ? 1 : Math.min(adCount, 3));
        } catch (Throwable e) {
            // Only exceptions thrown while creating or starting the request are caught; they are
            // logged and reported as 992002 with the exception's simple class name.
            Logger.error(ERROR_TAG, "loadData error", e);
            adConfig.onAdLoadError(adSource, 992002, ERROR_TAG + "_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (adConfig == null) return;

        if (list != null && list.size() > 0) {
            ads = new LinkedList<>();
            for (NativeUnifiedADData data : list) {
                // With adCount 0 only the first ad that wraps without throwing is kept; any other
                // count keeps every ad that wraps.
                if (adCount == 0 && ads.size() > 0) break;
                try {
                    ads.add(new ZjNativeAdData(new UnifiedNativeAdData(adSource, posId, data)));
                } catch (Throwable e) {
                    // An ad whose wrapper throws is logged and skipped so the remaining ads can
                    // still be used.
                    Logger.error(ERROR_TAG, "unknown error", e);
                }
            }

            if (ads != null && !ads.isEmpty()) {
                adConfig.onAdLoaded(adSource, this);
                return;
            }
        }

        // Reached for a null or empty list, or when every ad failed to wrap; in the null or empty
        // case ads keeps its earlier value.
        adConfig.onAdLoadError(adSource, 992008, "渠道返回为空");
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adConfig != null) {
            // The library's code and message are passed on unchanged and also reported to
            // ImpressionLimiter.
            adConfig.onAdLoadError(adSource, adError.getErrorCode(), adError.getErrorMsg());
            ImpressionLimiter.report(adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public List<ZjNativeAdData> get() {
        // Null until a non-empty load; the requester reads it after onAdLoaded.
        return ads;
    }

    /**
     * Adapter over one library ad that also serves as that ad's event and media listener; the
     * listener fields are set by the caller and every callback checks them for null.
     */
    public static class UnifiedNativeAdData extends SimpleRewardVideoAd implements ZjNativeAdDataAdapter, NativeADEventListener, NativeADMediaListener {
        private final AdSourceConfig position;
        private final NativeUnifiedADData nativeAd;

        private ZjNativeAdEventListener eventListener;
        private ZjNativeAdMediaListener mediaListener;
        /**
         * Fixed at construction from the source config; decides which of the two view-list
         * arguments of bindAdToView receives the caller's click views.
         */
        private final boolean confirmDownload;

        private UnifiedNativeAdData(AdSourceConfig position, String posId, NativeUnifiedADData nativeAd) {
            super(posId, 7);
            this.position = position;
            this.nativeAd = nativeAd;
            // Assignment inside the condition: the flag is stored and, when true, the shared
            // download-confirm listener is installed on the library ad.
            if (confirmDownload = position.params.isDownloadConfirmEnabled()) {
                nativeAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
        }

        @Override
        public int getAdPatternType() {
            // Returns 0 when there is no library ad, otherwise the library's type unchanged.
            return nativeAd == null ? 0 : nativeAd.getAdPatternType();
        }

        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
            this.eventListener = listener;
        }

        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickOrCTACViews) {
            // A null container is reported to eventListener as 992011 and nothing is bound.
            if (container == null) {
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(992011, "容器不能为空"));
                }
                return;
            }
            try {
                // The caller's views go in the fourth argument when download confirmation is on
                // and in the fifth otherwise, with null in the other; the container cast throws if
                // it does not hold a NativeAdContainer, which is caught below.
                nativeAd.bindAdToView(context, (NativeAdContainer) container.getContainer(), params, confirmDownload ? clickOrCTACViews : null, confirmDownload ? null : clickOrCTACViews);
                // Registered only after a successful bind, so a failed bind leaves no event
                // listener on the library ad.
                nativeAd.setNativeAdEventListener(this);
            } catch (Throwable t) {
                Logger.error(ERROR_TAG, "bindAdToView error", t);
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(993002, ERROR_TAG + "_" + t.getClass().getSimpleName()));
                }
            }
        }

        @Override
        public void bindMediaView(ZjMediaView mediaView, ZjNativeAdMediaListener mediaListener) {
            if (mediaView == null) {
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(992011, "容器不能为空"));
                }
                return;
            }

            // Stored before binding so the library's video callbacks can reach it as soon as they
            // start.
            this.mediaListener = mediaListener;
            final MediaView mediaView1 = new MediaView(mediaView.getContext());
            mediaView.addView(mediaView1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Binding runs later on the media view's queue, after the library MediaView is added;
            // a failure there is only logged and not passed to either listener.
            mediaView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        VideoOption option = new VideoOption.Builder()
                                .setAutoPlayMuted(true)                     //视频自动播放时是否静音
                                .setAutoPlayPolicy(1)                       //视频自动播放策略
                                .setDetailPageMuted(false)                  //视频详情页是否为静音状态
                                .setNeedCoverImage(true)                    //是否需要封面图
                                .setNeedProgressBar(false)                  //是否需要进度条
                                .setEnableDetailPage(true)                  //是否支持点击进入详情页
                                .setEnableUserControl(true)                 //是否支持显示开始/暂停按钮以及静音/非静音按钮
                                .build();
                        // Passing this as media listener routes the library's video callbacks to
                        // the onVideo methods below.
                        nativeAd.bindMediaView(mediaView1, option, UnifiedNativeAdData.this);
                    } catch (Throwable t) {
                        Logger.error(ERROR_TAG, "bindMediaView error", t);
                    }
                }
            });

        }

        @Override
        public int getECPM() {
            return 0;
        }

        @Override
        public String getTitle() {
            // Null text maps to an empty string here, as it does in the description, icon, image
            // and button-text getters below.
            String title = nativeAd.getTitle();
            return title == null ? "" : title;
        }

        @Override
        public String getDesc() {
            String desc = nativeAd.getDesc();
            return desc == null ? "" : desc;
        }

        @Override
        public String getIconUrl() {
            String icon = nativeAd.getIconUrl();
            return icon == null ? "" : icon;
        }

        @Override
        public String getImgUrl() {
            String img = nativeAd.getImgUrl();
            return img == null ? "" : img;
        }

        @Override
        public int getAdLogoResId() {
            try {
                // Falls back to -1 if reading the logo resource throws.
                return R.drawable.zj_sdk_logo_gdt;
            } catch (Throwable t) {
                return -1;
            }
        }

        @Override
        public boolean isAppAd() {
            return nativeAd.isAppAd();
        }

        @Override
        public void destroy() {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }

        @Override
        public void onADClicked() {
            // A click triggers reportSuccess before the caller is told, while exposure uses
            // reportClose.
            reportSuccess(position);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onADStatusChanged() {

        }

        @Override
        public void onADError(AdError adError) {
            // Both the forwarded error and the ImpressionLimiter report happen only while an event
            // listener is set.
            if (eventListener != null) {
                eventListener.onZjAdError(new ZjAdError(adError.getErrorCode(), ErrorMessages.format(adError.getErrorMsg())));
                ImpressionLimiter.report(position, 4, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADExposed() {
            reportClose(position);
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        @Override
        public int getVideoDuration() {
            return nativeAd.getVideoDuration();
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
        public void resume() {

        }

        @Override
        public int getAppStatus() {
            return nativeAd.getAppStatus();
        }

        @Override
        public String getCTAText() {
            String cta = nativeAd.getButtonText();
            return cta == null ? "" : cta;
        }

        @Override
        public long getDownloadCount() {
            return nativeAd.getDownloadCount();
        }

        @Override
        public String getECPMLevel() {
            return null;
        }


        @Override
        public List<String> getImgList() {
            List<String> imgList = nativeAd.getImgList();
            // A null list becomes a new empty list, so the result is never null but may be empty.
            return imgList == null ? new ArrayList<String>() : imgList;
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
        public int getProgress() {
            return nativeAd.getProgress();
        }

        @Override
        public void onVideoStart() {
            // Each video callback is forwarded only once bindMediaView has stored a media
            // listener; earlier events are dropped.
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
        public void onVideoInit() {
            if (mediaListener != null) {
                mediaListener.onZjVideoInit();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (mediaListener != null) {
                mediaListener.onZjVideoCompleted();
            }
        }

        @Override
        public void onVideoError(AdError adError) {
            // A video error is forwarded as an error callback and only counted while a media
            // listener is set.
            if (mediaListener != null) {
                mediaListener.onZjVideoError(new ZjAdError(adError.getErrorCode(), ErrorMessages.format(adError.getErrorMsg())));
                ImpressionLimiter.report(position, 4, adError.getErrorCode(), adError.getErrorMsg());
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
        public void onVideoLoaded(int videoDuration) {
            if (mediaListener != null) {
                // The duration reported by the library is passed on unchanged.
                mediaListener.onZjVideoLoaded(videoDuration);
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
    }
}
