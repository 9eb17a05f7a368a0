/*
 * Loads native video ads from the com.qq.e native ad SDK and wraps each returned item as a
 * full-screen feed video ad. loadAd asks for at most five items with this class as listener;
 * onADLoaded wraps each item in FeedFullVideoAdImpl, keeps them in ads and hands this loader to
 * the loader's onLoaded, and every other outcome goes to onFailure. Each wrapped ad builds its
 * views in render, binds the SDK data to them and routes SDK events through playListener into a
 * main-looper handler that calls the app's interaction listener. Listeners and sound settings must
 * be set before render, because bindAds reads them when it binds.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.widget.AdInfoView;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adconfig.AdLoadParams;

import java.util.LinkedList;
import java.util.List;

/**
 * 广点通信息流全屏视频广告
 */
public class FeedFullVideoAdLoader extends AdContext
        implements AdLoader<List<ZjExpressFeedFullVideoAd>>, NativeADUnifiedListener {
    /**
     * Used both as the log tag and, with "_" appended, as the prefix for reports from
     * ErrorCallbackReporter.
     */
    public static final String TAG = "-602";
    public final Activity activity;
    public final AdLoadParams config;
    /**
     * Stays null until onADLoaded gets a non-empty list, and is replaced on each such callback;
     * items that fail to wrap are left out.
     */
    public List<ZjExpressFeedFullVideoAd> ads;

    public FeedFullVideoAdLoader(com.zj.zjsdkplug.internal.loader.AdLoader loader, Activity activity, String posId, ItemConfig itemConfig,
            AdLoadParams config) {
        super(loader, posId, itemConfig);
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void loadAd() {
        // A missing loader or a finishing activity stops the load; failure code 992012 is reported
        // only if a loader exists to receive it.
        if (super.loader == null || activity == null || activity.isFinishing()) {
            if (super.loader != null) super.loader.onFailure(super.itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // Caps the request: a count of 8 becomes 5 and a count of 3 stays 3; zero or a negative
        // count passes through unchanged.
        int count = Math.min(config.count, 5); // 最多5个
        try {
            NativeUnifiedAD unifiedAD = new NativeUnifiedAD(activity, itemConfig.name, this);
            // 设置视频参数 - 全屏视频相关
            unifiedAD.setMaxVideoDuration(60); // 最大60秒
            unifiedAD.loadData(count);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "loadData error", e);
            ErrorCallbackReporter.report(e, TAG + "_", super.loader, itemConfig, 992002);
        }
    }

    // ==================== NativeADUnifiedListener ====================

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // With no loader the result is dropped and ads is left as it was.
        if (super.loader == null) return;
        if (list != null && list.size() > 0) {
            ads = new LinkedList<>();
            for (NativeUnifiedADData data : list) {
                // Each item is wrapped in its own try, so one item that fails to wrap does not
                // drop the others.
                try {
                    ZjExpressFeedFullVideoAd ad = new FeedFullVideoAdImpl(activity, itemConfig, super.posId, data);
                    ads.add(ad);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(TAG, "unknown error", e);
                }
            }
            // If three items arrive and one throws, the loader gets onLoaded with two ads; if all
            // of them throw, control falls through to failure 992008.
            if (ads != null && !ads.isEmpty()) {
                super.loader.onLoaded(itemConfig, this);
                return;
            }
        }
        // Reached for a null list, an empty list, or a list in which no item could be wrapped.
        super.loader.onFailure(itemConfig, 992008, "渠道返回为空");
    }

    @Override
    public void onNoAD(AdError error) {
        if (super.loader != null) {
            // The SDK's own code and message are passed on unchanged, then reported to AdReporter
            // with type 4.
            super.loader.onFailure(itemConfig, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public List<ZjExpressFeedFullVideoAd> getAds() {
        return ads;
    }

    /**
     * 全屏视频广告实现
     */
    public static class FeedFullVideoAdImpl extends BaseFeedAd
            implements ZjExpressFeedFullVideoAd, NativeADEventListener {
        public final NativeUnifiedADData nativeAdData;
        public final ItemConfig request;
        public final Activity context;
        /**
         * Taken from isConfirmDialog; it decides which of the two view-list arguments of
         * bindAdToView receives the clickable views.
         */
        public final boolean useClickableViews;
        
        public NativeAdContainer adContainer;
        public MediaView mediaView;
        public AdInfoView adInfoView;
        public FeedFullVideoAdInteractionListener interactionListener;
        public FeedVideoPlayListener videoPlayListener;
        /**
         * Read only inside bindAds, so a change made after render leaves the current binding as it
         * is.
         */
        public boolean videoSoundEnable = true;

        public FeedFullVideoAdImpl(Activity activity, ItemConfig request, String posId, NativeUnifiedADData nativeAdData) {
            super(posId, 6);
            context = activity;
            this.request = request;
            this.nativeAdData = nativeAdData;
            useClickableViews = request.config.isConfirmDialog();
            
            // 设置下载确认监听
            if (request.config.isConfirmDialog()) {
                // The download confirm listener is set only when the confirm dialog is enabled.
                nativeAdData.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }

            // The handler runs on the main looper, so interaction listener callbacks arrive on the
            // UI thread whichever thread the SDK events come from; codes 3 to 6 match the ones
            // playListener sends.
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 3: // 渲染失败
                            if (interactionListener != null) {
                                int code = 993001;
                                String message = "未知播放错误";
                                try {
                                    // msg.obj should be a ZjAdError; a missing or different object
                                    // makes the cast fail, and the 993001 fallback is used
                                    // instead.
                                    ZjAdError entity = (ZjAdError) msg.obj;
                                    code = entity.getErrorCode();
                                    message = entity.getErrorMsg();
                                } catch (Throwable ignored) {
                                }
                                interactionListener.onRenderFail(null, new ZjAdError(code, message));
                            }
                            break;
                        case 4: // 渲染完成
                            if (interactionListener != null) {
                                View view = null;
                                int width = 0;
                                int height = 0;
                                // The size is read when the message is handled; a view that has
                                // not been laid out yet reports 0 by 0, and a non-View payload
                                // gives a null view with 0 by 0.
                                if (msg.obj instanceof View) {
                                    view = (View) msg.obj;
                                    width = view.getWidth();
                                    height = view.getHeight();
                                }
                                interactionListener.onRenderSuccess(view, width, height);
                            }
                            break;
                        case 5: // 曝光
                            // Show and click callbacks always get a null view and 0.
                            if (interactionListener != null) interactionListener.onAdShow(null, 0);
                            break;
                        case 6: // 点击
                            if (interactionListener != null) interactionListener.onAdClicked(null, 0);
                            break;
                    }
                    return false;
                }
            });
            // Turns SDK ad events into handler messages and reports; onADClicked, onADExposed,
            // onADError and render all go through it.
            super.playListener = new AdCallback() {
                @Override
                public void onClick(ItemConfig request) {
                    reportSuccess(request);
                    sendMessage(handler, 6);
                }

                @Override
                public void onShow(ItemConfig request) {
                    reportClose(request);
                    sendMessage(handler, 5);
                    // An exposure also makes two AdReporter calls, with types 2 and 3.
                    AdReporter.report(request, 2);
                    AdReporter.report(request, 3);
                }

                @Override
                public void onView(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onError(ItemConfig request, int code, String message) {
                    // The failure is reported before message 3 is sent, which ends in
                    // onRenderFail.
                    reportFailure(request, code, message);
                    sendMessage(handler, 3, new ZjAdError(code, message));
                }
            };
        }

        @Override
        public void onResume() {
            if (nativeAdData != null) {
                // Errors from the SDK on resume are swallowed.
                try {
                    nativeAdData.resume();
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * 渲染广告（创建自渲染View）
         */
        @Override
        public void render() {
            // With no parent the built view can only be reached through getExpressAdView.
            render(null);
        }

        @Override
        public void render(ViewGroup parent) {
            try {
                // Each call builds a new container and binds again, so a container from an earlier
                // render is no longer the one getExpressAdView returns.
                createViews();
                bindAds();
                if (parent != null) {
                    // The parent is cleared first, so the ad container ends up as its only child.
                    parent.removeAllViews();
                    parent.addView(adContainer);
                }
                // Sent only after binding and attaching succeed, which leads to onRenderSuccess
                // with the container.
                super.playListener.onView(adContainer);
            } catch (Throwable e) {
                ZjLogger.logWarnGatedWithStack(TAG, "render error", e);
                // Any failure while building, binding or attaching becomes code 993006 through
                // onError, and so onRenderFail.
                super.playListener.onError(request, 993006, "渲染失败");
            }
        }

        /**
         * 创建广告View（MediaView + AdInfoView）
         */
        public final void createViews() {
            // 广告容器
            adContainer = new NativeAdContainer(context);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // 视频媒体容器
            mediaView = new MediaView(context);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // 广告信息区域
            adInfoView = new AdInfoView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM; // 信息栏在底部
            adInfoView.setLayoutParams(lp);

            // The info view is added after the media view, so it is drawn over the bottom of the
            // video.
            adContainer.addView(mediaView);
            adContainer.addView(adInfoView);
        }

        /**
         * 绑定广告数据到View
         */
        public final void bindAds() {
            // 绑定广告信息
            adInfoView.bindData(nativeAdData);

            // 右下角布局参数
            FrameLayout.LayoutParams clickedLp = new FrameLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 46.0F), DisplayUtils.dpToPx(context, 14.0F));
            // A 46 by 14 dp box set 10 dp from the bottom and end edges, passed to bindAdToView as
            // its layout params argument.
            clickedLp.gravity = Gravity.BOTTOM | Gravity.END;
            clickedLp.rightMargin = DisplayUtils.dpToPx(context, 10.0F);
            clickedLp.bottomMargin = DisplayUtils.dpToPx(context, 10.0F);

            // 可点击区域按配置作为 clickViews 或 customClickViews 传入
            nativeAdData.bindAdToView(context, adContainer, clickedLp,
                    useClickableViews ? adInfoView.getClickableViews() : null,
                    !useClickableViews ? adInfoView.getClickableViews() : null);
            // From here on the SDK's click, exposure, error and status events reach the methods
            // below.
            nativeAdData.setNativeAdEventListener(this);

            // 视频配置
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(!videoSoundEnable) // 是否自动播放时静音
                    .setAutoPlayPolicy(1)
                    .setDetailPageMuted(false) // 详情页不静音
                    .setNeedCoverImage(true) // 显示封面图
                    .setNeedProgressBar(true) // 显示进度条
                    .setEnableDetailPage(true) // 允许进入详情页
                    .setEnableUserControl(true) // 允许用户控制
                    .build();

            // Of the media callbacks, only start, pause, resume, completed and error are acted on;
            // the rest do nothing.
            nativeAdData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int i) {
                }

                @Override
                public void onVideoStart() {
                    // The info view is told about playback starting here, and about it stopping on
                    // completion or on error.
                    adInfoView.onVideoStart();
                    if (videoPlayListener != null) videoPlayListener.onVideoStart();
                }

                @Override
                public void onVideoPause() {
                    if (videoPlayListener != null) videoPlayListener.onVideoPause();
                }

                @Override
                public void onVideoResume() {
                    if (videoPlayListener != null) videoPlayListener.onVideoResume();
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoCompleted() {
                    adInfoView.onVideoStop();
                    if (videoPlayListener != null) videoPlayListener.onVideoCompleted();
                }

                @Override
                public void onVideoError(AdError adError) {
                    adInfoView.onVideoStop();
                    if (videoPlayListener != null) {
                        // Video errors reach only videoPlayListener, with the SDK's code and
                        // message copied into a ZjAdError; they do not go through the handler or
                        // onRenderFail.
                        videoPlayListener.onVideoError(new ZjAdError(adError.getErrorCode(), adError.getErrorMsg()));
                    }
                }

                @Override
                public void onVideoClicked() {
                }
            });

            // Status is refreshed once after binding and again each time the SDK reports
            // onADStatusChanged.
            adInfoView.refreshStatus(nativeAdData);
        }

        @Override
        public View getExpressAdView() {
            // Null until render has run once.
            return adContainer;
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener video) {
            this.videoPlayListener = video;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean can) {
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {
            this.videoSoundEnable = enable;
        }

        // ==================== NativeADEventListener ====================

        @Override
        public void onADClicked() {
            super.playListener.onClick(request);
        }

        @Override
        public void onADError(AdError adError) {
            // The SDK error is wrapped as code 993009 with its code and message joined by "|", so
            // code 12 with message "x" becomes "12|x".
            super.playListener.onError(request, 993009, adError.getErrorCode() + "|" + adError.getErrorMsg());
        }

        @Override
        public void onADExposed() {
            super.playListener.onShow(request);
        }

        @Override
        public void onADStatusChanged() {
            adInfoView.refreshStatus(nativeAdData);
        }

        @Override
        public void onDestroy() {
            // Only the SDK data is destroyed; the container is not detached from its parent.
            if (nativeAdData != null) nativeAdData.destroy();
        }
    }
}
