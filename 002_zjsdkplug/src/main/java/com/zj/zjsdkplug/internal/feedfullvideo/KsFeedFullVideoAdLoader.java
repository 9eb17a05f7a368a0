/*
 * Loads up to five draw video ads for one bid source through KsLoadManager and wraps each as a
 * full-screen feed video ad. Before requesting, loadAd checks the activity, the load manager and a
 * numeric platform id. onDrawAdLoad or onError then reports to the AdRequester, and after success
 * get() returns the wrapped list. Each KsFeedFullVideoAd uses the SDK's draw view and registers
 * itself for show, click and playback callbacks in render. Show, click and render events go
 * through webhook notifications and a main-looper Handler to the interaction listener, while
 * playback events go straight to the video play listener.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * 快手 · 信息流视频 帮助类
 */
public class KsFeedFullVideoAdLoader extends BidAdapter implements ValueSupplier<List<ZjExpressFeedFullVideoAd>>, KsLoadManager.DrawAdListener {

    private final Activity activity;
    private final AdConfig adParams;
    /**
     * Stays null until onDrawAdLoad receives a non-empty list, so get() returns null before that.
     */
    private List<ZjExpressFeedFullVideoAd> adList;
    private static final String logTag = "-601";

    public KsFeedFullVideoAdLoader(AdRequester adConfig, Activity activity, String posId, AdSourceConfig adSource, AdConfig adParams) {
        super(adConfig, posId, adSource);
        this.activity = activity;
        this.adParams = adParams;
    }

    /**
     * A null requester means no request and no callback. Each early failure returns before any SDK
     * call, and otherwise the SDK answers through onDrawAdLoad or onError on this object.
     */
    @Override
    public void loadAd() {
        if (super.adConfig != null) {
            if (activity != null && !activity.isFinishing()) {
                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                // A null load manager is reported as 992006 instead of attempting the request.
                if (loadManager == null) {
                    super.adConfig.onFailure(super.adSource, 992006, "渠道初始化未完成");
                    return;
                }
                long posId;
                try {
                    // The platform string must be a decimal long. "abc" or an empty string gives
                    // failure 992007 and no request.
                    posId = Long.parseLong(super.adSource.platform);
                } catch (NumberFormatException e) {
                    super.adConfig.onFailure(super.adSource, 992007, "渠道配置错误");
                    return;
                }
                try {
                    // Capped at five, as in the other loaders: 8 becomes 5 and 2 stays 2.
                    int count = Math.min(adParams.adCount, 5);
                    loadManager.loadDrawAd(new KsScene.Builder(posId).adNum(count).build(), this);
                } catch (Throwable e) {
                    Logger.error(logTag, "loadDrawAd error", e);
                    if (super.adConfig != null) {
                        // Any exception from building the scene or starting the load becomes
                        // 992002, with the exception's simple class name after the "-601_" prefix.
                        super.adConfig.onFailure(super.adSource, 992002, logTag + "_" + e.getClass().getSimpleName());
                    }
                }
            } else {
                super.adConfig.onFailure(super.adSource, 992012, "Activity为空或Finished");
            }
        }
    }

    /**
     * The parameter shadows the field. Wrapping failures are logged and skipped, and if none
     * survive the result is reported as 992008, the same as an empty SDK answer.
     */
    @Override
    public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
        if (super.adConfig != null) {
            if (adList == null || adList.size() <= 0) {
                super.adConfig.onFailure(super.adSource, 992008, "渠道返回为空");
            } else {
                this.adList = new LinkedList<>();
                for (KsDrawAd data : adList) {
                    try {
                        this.adList.add(new KsFeedFullVideoAd(activity, super.adSource, super.posId, data));
                    } catch (Throwable e) {
                        Logger.error(logTag, "unknown error", e);
                    }
                }
                if (this.adList == null || this.adList.isEmpty()) {
                    super.adConfig.onFailure(super.adSource, 992008, "渠道返回为空");
                } else {
                    super.adConfig.onSuccess(super.adSource, this);
                }
            }
        }
    }

    /**
     * Passes the SDK's code and message to the requester unchanged, then records them with
     * ImpressionLimiter under event type 4.
     */
    @Override
    public void onError(int errorCode, String msg) {
        if (super.adConfig != null) {
            super.adConfig.onFailure(super.adSource, errorCode, msg);
            ImpressionLimiter.recordEvent(super.adSource, 4, errorCode, msg);
        }
    }

    @Override
    public List<ZjExpressFeedFullVideoAd> get() {
        return adList;
    }

    /**
     * Wraps one KsDrawAd. It implements the SDK's interaction listener so show, click and playback
     * callbacks land in the methods below once render has registered it.
     */
    public static class KsFeedFullVideoAd extends SimpleRewardVideoAd implements ZjExpressFeedFullVideoAd, KsDrawAd.AdInteractionListener {

        private final Activity activity;
        private final KsDrawAd drawAd;
        private FeedFullVideoAdInteractionListener interactionListener;
        private FeedVideoPlayListener videoPlayListener;
        private final AdSourceConfig adConfig;

        private KsFeedFullVideoAd(Activity activity, AdSourceConfig adConfig, String posId, KsDrawAd drawAd) {
            super(posId, 6);
            this.activity = activity;
            this.adConfig = adConfig;
            this.drawAd = drawAd;
            // Delivers the caller-facing callbacks on the main thread. A message is dropped if no
            // interaction listener is set when it is handled. An error payload that is not a
            // ZjAdError falls back to 993001.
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
                    return false;
                }
            });
            // Sends the notify call for the bid source before posting the Handler message.
            // Exposure also records ImpressionLimiter events 2 and 3.
            super.listener = new WebHookAdapter() {
                @Override
                public void attachView(View view) {
                    postMessageWithPayload(handler, 4, view);
                }

                @Override
                public void onProgressChanged(AdSourceConfig adInfo) {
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

        @Override
        public void render() {
            render(null);
        }

        /**
         * The listener is registered before the view is taken so show and click callbacks reach
         * this object. With a null container the caller must attach the view itself. Otherwise the
         * container's existing children are removed first.
         */
        @Override
        public void render(ViewGroup container) {
            try {
                drawAd.setAdInteractionListener(this);
                View drawView = drawAd.getDrawView(activity);
                if (container != null) {
                    container.removeAllViews();
                    container.addView(drawView);
                }
                // Posts the render-success message with the draw view, ending in onRenderSuccess.
                super.listener.attachView(drawView);
            } catch (Throwable e) {
                Logger.warn(logTag, "render error", e);
                // Failures are sent down the webhook error path as 993006, which reaches
                // onRenderFail through the Handler.
                super.listener.onReceiveError(adConfig, 993006, "渲染失败");
            }
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public View getExpressAdView() {
            // Asks the SDK for the draw view on each call instead of returning a stored reference.
            return drawAd.getDrawView(activity);
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {
            this.videoPlayListener = listener;
        }

        @Override
        public void onAdShow() {
            // The SDK's show callback is the exposure event: notify, show message and impression
            // records all follow from it.
            super.listener.onProgressChanged(adConfig);
        }

        @Override
        public void onAdClicked() {
            super.listener.onPageStart(adConfig);
        }

        @Override
        public void onVideoPlayStart() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoCompleted();
            }
        }

        /**
         * The callback carries no details, so the play listener always gets code 993009 with a
         * fixed message.
         */
        @Override
        public void onVideoPlayError() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoError(new ZjAdError(993009, "视频播放出错"));
            }
        }

        @Override
        public void onVideoPlayPause() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoPause();
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoResume();
            }
        }
    }
}
