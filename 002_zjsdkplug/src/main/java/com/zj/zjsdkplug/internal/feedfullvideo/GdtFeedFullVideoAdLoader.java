/*
 * Loads up to five native video ads for one bid source through NativeUnifiedAD and wraps each one
 * as a full-screen feed video ad. loadAd starts the request with this loader as the SDK listener.
 * onADLoaded or onNoAD then reports the outcome to the AdRequester, and after success get()
 * returns the wrapped list. Each GdtFeedFullVideoAd builds its own container, media view and info
 * bar in render and binds the native item to them. It turns exposure, click and error callbacks
 * into webhook notifications and into messages on a main-looper Handler, which reach the caller's
 * interaction listener.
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
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdConfig;
import com.zj.zjsdkplug.internal.widget.AdInfoBar;

import java.util.LinkedList;
import java.util.List;

/**
 * 广点通 · 自渲染信息流视频 帮助类
 */
public class GdtFeedFullVideoAdLoader extends BidAdapter implements ValueSupplier<List<ZjExpressFeedFullVideoAd>>, NativeADUnifiedListener {

    private final Activity activity;
    private final AdConfig adParams;
    /**
     * Stays null until onADLoaded receives a non-empty list, so get() returns null before that.
     */
    private List<ZjExpressFeedFullVideoAd> adList;
    /**
     * Used as the log tag and as the prefix of load-error messages, for example
     * "-602_NullPointerException".
     */
    private static final String logTag = "-602";

    /**
     * Loader for one bid source. adConfig is the requester told onSuccess or onFailure,
     * adSource is the source whose platform string is handed to NativeUnifiedAD, and adParams
     * supplies the requested count.
     */
    public GdtFeedFullVideoAdLoader(AdRequester adConfig, Activity activity, String posId, AdSourceConfig adSource, AdConfig adParams) {
        super(adConfig, posId, adSource);
        this.activity = activity;
        this.adParams = adParams;
    }

    /**
     * When the requester is null nothing is requested and no callback is made. Otherwise exactly
     * one of the failure paths below runs, or the SDK later answers through onADLoaded or onNoAD
     * on this object.
     */
    @Override
    public void loadAd() {
        if (super.adConfig != null) {
            if (activity != null && !activity.isFinishing()) {
                // The requested count is capped at five: 8 becomes 5 and 3 stays 3. Zero or
                // negative values pass through unchanged.
                int count = Math.min(adParams.adCount, 5);
                try {
                    NativeUnifiedAD unified = new NativeUnifiedAD(activity, super.adSource.platform, this);
                    unified.setMaxVideoDuration(60);
                    unified.loadData(count);
                } catch (Throwable e) {
                    Logger.error(logTag, "loadData error", e);
                    // Any exception from building or starting the SDK request becomes failure
                    // 992002, with the exception's simple class name in the message.
                    super.adConfig.onFailure(super.adSource, 992002, logTag + "_" + e.getClass().getSimpleName());
                }
            } else {
                super.adConfig.onFailure(super.adSource, 992012, "Activity为空或Finished");
            }
        }
    }


    /**
     * The parameter shadows the field, so "adList" here is the SDK's raw list and "this.adList" is
     * the wrapped one. Items whose wrapper constructor throws are logged and skipped. If every
     * item fails, the result is reported as empty, the same as an empty SDK answer.
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> adList) {
        if (super.adConfig != null) {
            if (adList == null || adList.size() <= 0) {
                super.adConfig.onFailure(super.adSource, 992008, "渠道返回为空");
            } else {
                this.adList = new LinkedList<>();
                for (NativeUnifiedADData data : adList) {
                    try {
                        this.adList.add(new GdtFeedFullVideoAd(activity, super.adSource, super.posId, data));
                    } catch (Throwable e) {
                        Logger.error(logTag, "unknown error", e);
                    }
                }
                // Covers the case where the SDK returned items but none could be wrapped. Example:
                // two items that both throw leave an empty list and give failure 992008 instead of
                // onSuccess.
                if (this.adList == null || this.adList.isEmpty()) {
                    super.adConfig.onFailure(super.adSource, 992008, "渠道返回为空");
                } else {
                    super.adConfig.onSuccess(super.adSource, this);
                }
            }
        }
    }

    /**
     * The SDK's own code and message are passed to the requester unchanged. They are then also
     * recorded with ImpressionLimiter under event type 4.
     */
    @Override
    public void onNoAD(AdError error) {
        if (super.adConfig != null) {
            super.adConfig.onFailure(super.adSource, error.getErrorCode(), error.getErrorMsg());
            ImpressionLimiter.recordEvent(super.adSource, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public List<ZjExpressFeedFullVideoAd> get() {
        return adList;
    }


    /**
     * Wraps one NativeUnifiedADData. The view fields stay null until render, so getExpressAdView
     * returns null and onADStatusChanged must not run before render has created the info bar.
     */
    public static class GdtFeedFullVideoAd extends SimpleRewardVideoAd implements ZjExpressFeedFullVideoAd, NativeADEventListener {

        private final Activity activity;
        private final NativeUnifiedADData nativeAd;
        private NativeAdContainer adContainer;
        private MediaView mediaView;
        private AdInfoBar infoBar;
        /**
         * Read only in bindViews, so a change made after render has no effect on the current
         * playback.
         */
        private boolean soundEnabled = true;
        /**
         * Fixed at construction from the source parameters. It decides whether the SDK gets the
         * download confirm listener and which bindAdToView argument receives the info bar's
         * clickable views.
         */
        private final boolean downloadMode;
        private FeedFullVideoAdInteractionListener interactionListener;
        private FeedVideoPlayListener videoPlayListener;
        /**
         * The bid source's config. Every webhook call below receives it.
         */
        private final AdSourceConfig adConfig;

        private GdtFeedFullVideoAd(Activity activity, AdSourceConfig adConfig, String posId, NativeUnifiedADData data) {
            super(posId, 6);
            this.activity = activity;
            this.adConfig = adConfig;
            this.nativeAd = data;
            this.downloadMode = adConfig.params.isDownloadConfirm();
            if (adConfig.params.isDownloadConfirm()) {
                data.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            // Callbacks to the caller's interaction listener run on the main thread, whatever
            // thread posted the message. Each case does nothing if no interaction listener has
            // been set by the time the message is handled.
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 5:// 展示
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            break;
                        case 6:// 点击
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(null, 0);
                            }
                            break;
                        case 4:// 渲染成功
                            if (interactionListener != null) {
                                View view = null;
                                int width = 0;
                                int height = 0;
                                // The size is read when the message runs. A view that has not been
                                // laid out yet reports 0 by 0.
                                if (msg.obj instanceof View) {
                                    view = (View) msg.obj;
                                    width = view.getWidth();
                                    height = view.getHeight();
                                }
                                interactionListener.onRenderSuccess(view, width, height);
                            }
                            break;
                        case 3:// 错误
                            if (interactionListener != null) {
                                int code = 993001;
                                String message = "未知播放错误";
                                // Falls back to 993001 and the default message when the payload is
                                // not a ZjAdError. A null payload, for example, throws on
                                // getErrorCode and is caught.
                                try {
                                    ZjAdError error = (ZjAdError) msg.obj;
                                    code = error.getErrorCode();
                                    message = error.getErrorMsg();
                                } catch (Throwable ignore) {
                                }
                                interactionListener.onRenderFail(null, new ZjAdError(code, message));
                            }
                            break;
                    }
                    // Returning false lets the Handler also run its own handleMessage after this
                    // callback.
                    return false;
                }
            });

            // SDK events reach this adapter first. It sends the notify call for the bid source,
            // then posts the matching Handler message, so reporting happens before the caller is
            // told.
            super.listener = new WebHookAdapter() {
                @Override
                public void attachView(View view) {
                    postMessageWithPayload(handler, 4, view);
                }

                @Override
                public void onProgressChanged(AdSourceConfig adInfo) {
                    // One exposure notifies the source, posts the show message, and records
                    // ImpressionLimiter events 2 and 3.
                    notifyExposed(adInfo);
                    postMessage(handler, 5);
                    ImpressionLimiter.recordEvent(adInfo, 2);
                    ImpressionLimiter.recordEvent(adInfo, 3);
                }

                @Override
                public void onPageStart(AdSourceConfig adInfo) {
                    notifyClicked(adInfo);
                    postMessage(handler, 6);
                }

                @Override
                public void onReceiveError(AdSourceConfig adInfo, int code, String message) {
                    notifyError(adInfo, code, message);
                    postMessageWithPayload(handler, 3, new ZjAdError(code, message));
                }
            };
        }

        /**
         * Requires createViews to have run first, because it uses the container, media view and
         * info bar that createViews builds. The info bar is bound before the native item is
         * attached. The event listener is then set so that exposure, click, error and status
         * callbacks come back to this object.
         */
        private void bindViews() {
            infoBar.bindAd(nativeAd);
            // A 46 by 14 dp box at the bottom end of the container with 10 dp right and bottom
            // margins. It is passed to bindAdToView along with the container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DisplayUtils.dp2px(activity, 46), DisplayUtils.dp2px(activity, 14));
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            layoutParams.rightMargin = layoutParams.bottomMargin = DisplayUtils.dp2px(activity, 10);
            // In download-confirm mode the clickable views go in the fourth argument and the fifth
            // is null. Otherwise the order is swapped.
            nativeAd.bindAdToView(activity, adContainer, layoutParams, downloadMode ? infoBar.getClickableViews() : null, downloadMode ? null : infoBar.getClickableViews());

            nativeAd.setNativeAdEventListener(this);
            // Auto-play is muted exactly when sound has been disabled through setVideoSoundEnable,
            // the default being sound on.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(!soundEnabled)// 是否默认静音
                    .setAutoPlayPolicy(1)
                    .setDetailPageMuted(false)
                    .setNeedCoverImage(true)
                    .setNeedProgressBar(true)
                    .setEnableDetailPage(true)
                    .setEnableUserControl(true)
                    .build();
            nativeAd.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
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
                public void onVideoLoaded(int videoDuration) {
                }

                // The info bar is told about start, completion and error before the optional video
                // play listener. Pause and resume only reach the listener.
                @Override
                public void onVideoStart() {
                    infoBar.onVideoStarted();
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    infoBar.onVideoStopped();
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoCompleted();
                    }
                }

                // The SDK's error code and message are copied into a ZjAdError for the play
                // listener.
                @Override
                public void onVideoError(AdError error) {
                    infoBar.onVideoStopped();
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoError(new ZjAdError(error.getErrorCode(), error.getErrorMsg()));
                    }
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoClicked() {
                }
            });
            // Refreshes the info bar from the item's current state once binding is done.
            // onADStatusChanged repeats this on later changes.
            infoBar.updateAdStatus(nativeAd);
        }

        /**
         * Each call builds a new container holding a full-size media view and, after it, an info
         * bar aligned to the bottom. Because the bar is added second, it is drawn above the video.
         */
        private void createViews() {
            adContainer = new NativeAdContainer(activity);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView = new MediaView(activity);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            infoBar = new AdInfoBar(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            infoBar.setLayoutParams(layoutParams);
            adContainer.addView(mediaView);
            adContainer.addView(infoBar);
        }

        @Override
        public void render() {
            render(null);
        }

        /**
         * Every call creates and binds new views. With a null container the caller must attach
         * getExpressAdView itself. A non-null container loses all its current children first.
         */
        @Override
        public void render(ViewGroup container) {
            try {
                createViews();
                bindViews();
                if (container != null) {
                    container.removeAllViews();
                    container.addView(adContainer);
                }
                // Posts the render-success message with the new container, which ends in
                // onRenderSuccess.
                super.listener.attachView(adContainer);
            } catch (Throwable e) {
                Logger.warn(logTag, "render error", e);
                // Any failure while building or binding goes through the webhook error path. That
                // reports code 993006 and then reaches onRenderFail through the Handler.
                super.listener.onReceiveError(adConfig, 993006, "渲染失败");
            }
        }

        /**
         * Exceptions from the SDK's resume are swallowed so the host's lifecycle call cannot fail
         * here.
         */
        @Override
        public void onResume() {
            if (nativeAd != null) {
                try {
                    nativeAd.resume();
                } catch (Throwable ignore) {
                }
            }
        }

        @Override
        public void onDestroy() {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }

        /**
         * Null until render has run. After each render it is the container that render most
         * recently created.
         */
        @Override
        public View getExpressAdView() {
            return adContainer;
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {
            this.soundEnabled = enable;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {

        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {
            this.videoPlayListener = listener;
        }

        @Override
        public void onADExposed() {
            super.listener.onProgressChanged(adConfig);
        }

        @Override
        public void onADClicked() {
            super.listener.onPageStart(adConfig);
        }

        @Override
        public void onADError(AdError error) {
            // Reported as 993009 with the SDK's code and message joined by "|". For example, code
            // 5004 with message "x" becomes "5004|x".
            super.listener.onReceiveError(adConfig, 993009, error.getErrorCode() + "|" + error.getErrorMsg());

        }

        /**
         * Needs the info bar created by render.
         */
        @Override
        public void onADStatusChanged() {
            infoBar.updateAdStatus(nativeAd);
        }
    }

}
