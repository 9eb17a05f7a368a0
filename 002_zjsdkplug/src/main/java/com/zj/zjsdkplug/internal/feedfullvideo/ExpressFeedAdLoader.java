/*
 * Loads draw-style express feed ads from the TTAdSdk (`TTAdNative`) and wraps each returned ad for
 * the caller. `loadAd` builds an `AdSlot` from the slot config and registers this loader as the
 * SDK callback. Success or failure is then reported to the `AdRequester` held in `adConfig`, and
 * the wrapped ads are exposed through `get`. Each `ExpressFeedAd` receives the SDK's render, show
 * and click callbacks. It routes them through a `WebHookAdapter`, which reports them and posts a
 * message to a main-looper `Handler`, and the handler then calls the caller's interaction listener
 * on the main thread.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.slot.SlotConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * Serves both as the bid adapter the requester drives and as the SDK load listener, so the SDK's
 * result lands back on this same instance.
 */
public class ExpressFeedAdLoader extends BidAdapter
        implements ValueSupplier<List<ZjExpressFeedFullVideoAd>>, TTAdNative.NativeExpressAdListener {
    private static final String logTag = "-603";

    private final Activity activity;
    private final SlotConfig slotConfig;

    /**
     * Stays null until a non-empty SDK result arrives, so `get` returns null before a successful
     * load.
     */
    private List<ZjExpressFeedFullVideoAd> ads;

    public ExpressFeedAdLoader(AdRequester requester, Activity activity, String posId, AdSourceConfig adSource, SlotConfig slotConfig) {
        super(requester, posId, adSource);
        this.activity = activity;
        this.slotConfig = slotConfig;
    }

    /**
     * Returns {width, height}, taken from the slot size only when both sides are positive.
     * Otherwise it uses the screen size in dp, and falls back to 360x600 if reading the display
     * throws. For example, a slot size of 0x400 is rejected and the screen dimensions are used
     * instead.
     */
    private int[] resolveAdSize() {
        ZjSize size = slotConfig.size;
        int w;
        int h;
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            try {
                w = (int) DisplayUtils.screenWidthDp(activity);
                h = (int) DisplayUtils.screenHeightDp(activity);
            } catch (Throwable e) {
                Logger.error(logTag, "size error", e);
                w = 360;
                h = 600;
            }
        } else {
            w = size.getWidth();
            h = size.getHeight();
        }

        return new int[] {w, h};
    }

    @Override
    public List<ZjExpressFeedFullVideoAd> get() {
        return this.ads;
    }

    /**
     * Failures before the SDK call are reported synchronously. After `loadExpressDrawFeedAd`, the
     * result arrives later through `onError` or `onNativeExpressAdLoad`.
     */
    @Override
    public void loadAd() {
        AdRequester requester = super.adConfig;
        // Without a requester there is nobody to notify, so the load is silently skipped.
        if (requester == null) {
            return;
        }
        // `createAdNative` needs a live activity, so a missing or finishing one fails early with
        // its own error code.
        if (activity == null || activity.isFinishing()) {
            requester.onFailure(super.adSource, 992012, "Activity为空或Finished");
            return;
        }

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        if (ttAdNative == null) {
            requester.onFailure(super.adSource, 992006, "渠道初始化未完成");
            return;
        }
        try {
            // adcount不能大于3
            int adCount = Math.min(slotConfig.adCount, 3);
            // size
            int[] adSize = resolveAdSize();

            // With a requested count of 5, `Math.min` sends 3. The express view size is in the
            // same units `resolveAdSize` produced: dp on the fallback path, or the slot's raw
            // values otherwise.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(super.adSource.platform)
                    .setSupportDeepLink(true)
                    .setAdCount(adCount)
                    .setExpressViewAcceptedSize(adSize[0], adSize[1])
                    .build();
            // Passing `this` means the SDK result comes back to `onError` or
            // `onNativeExpressAdLoad` on this loader.
            ttAdNative.loadExpressDrawFeedAd(adSlot, this);

        } catch (Throwable e) {
            // Any exception while building or sending the slot becomes a failure whose message
            // carries the log tag and the exception's simple class name, so the requester is
            // always answered.
            Logger.error(logTag, "loadExpressDrawFeedAd error", e);
            AdRequester confRequester = super.adConfig;
            if (confRequester != null) {
                confRequester.onFailure(super.adSource, 992002, logTag + "_" + e.getClass().getSimpleName());
            }
        }
    }

    /**
     * Forwards the SDK's own code and message unchanged, and records the event only when a
     * requester exists.
     */
    @Override
    public void onError(int code, String message) {
        AdRequester requester = super.adConfig;
        if (requester != null) {
            requester.onFailure(super.adSource, code, message);
            ImpressionLimiter.recordEvent(super.adSource, 4, code, message);
        }
    }

    /**
     * Each SDK ad is wrapped individually, so one failing wrapper is logged and skipped rather
     * than aborting the whole batch.
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        AdRequester requester = super.adConfig;
        if (requester == null) {
            return;
        }

        if (list != null && list.size() > 0) {
            ads = new LinkedList<>();
            for (TTNativeExpressAd express : list) {
                try {
                    ads.add(new ExpressFeedAd(super.adSource, super.posId, express));
                } catch (Throwable e) {
                    Logger.error(logTag, "unknown error", e);
                }
            }

            // Success is reported only if at least one wrapper was built; a null list, an empty
            // list, or all wrappers failing end in the empty-result failure below.
            if (ads != null && !ads.isEmpty()) {
                requester.onSuccess(super.adSource, this);
                return;
            }
        }
        requester.onFailure(super.adSource, 992008, "渠道返回为空");
    }

    /**
     * Adapts one SDK express ad to the `ZjExpressFeedFullVideoAd` API, and is itself registered as
     * the SDK's interaction and video listener when rendered.
     */
    public static class ExpressFeedAd extends SimpleRewardVideoAd implements ZjExpressFeedFullVideoAd,
            TTNativeExpressAd.ExpressAdInteractionListener,
            TTNativeExpressAd.ExpressVideoAdListener {
        private final AdSourceConfig adSource;
        private final TTNativeExpressAd ttExpressAd;
        private FeedFullVideoAdInteractionListener interactionListener;
        private FeedVideoPlayListener videoPlayListener;

        private View expressView;
        private ViewGroup container;

        private ExpressFeedAd(AdSourceConfig adSource, String posId, TTNativeExpressAd ttExpressAd) {
            super(posId, 6);
            this.adSource = adSource;
            this.ttExpressAd = ttExpressAd;

            // All caller-facing interaction callbacks run here on the main looper, whichever
            // thread the SDK used. Message 5 means shown, 6 means clicked, 4 means rendered with
            // the view as payload, and 3 means render error with a `ZjAdError` payload.
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    switch (message.what){
                        case 5:
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            break;
                        case 6:
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(null, 0);
                            }
                            break;
                        case 4:
                            if (interactionListener != null) {
                                // 布局用
                                Object obj = message.obj;
                                int w = 0;
                                int h = 0;
                                View view = null;
                                // A missing or non-View payload still reports success, with a null
                                // view and a size of 0x0.
                                if (obj instanceof View) {
                                    view = (View) obj;
                                    w = view.getWidth();
                                    h = view.getHeight();
                                }
                                interactionListener.onRenderSuccess(view, w, h);
                            }
                            break;
                        case 3:
                            if (interactionListener != null) {
                                int code = 993001;
                                String msg = "未知播放错误";
                                try {
                                    // If the payload is not a `ZjAdError`, the cast throws and is
                                    // ignored, so the defaults above are reported instead.
                                    ZjAdError cause = (ZjAdError) message.obj;
                                    code = cause.getErrorCode();
                                    msg = cause.getErrorMsg();
                                } catch (Throwable ignored) {}
                                interactionListener.onRenderFail(null, new ZjAdError(code, msg));
                            }
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });

            // Each hook first runs the inherited reporting for its event and then notifies the
            // handler. The `onPageStart` hook is used for clicks and `onProgressChanged` for
            // impressions.
            super.listener = new WebHookAdapter() {
                @Override
                public void attachView(View view) {
                    postMessageWithPayload(handler, 4, view);
                }

                @Override
                public void onPageStart(AdSourceConfig requestConfig) {
                    reportSuccess(requestConfig);
                    postMessage(handler, 6);
                }

                @Override
                public void onReceiveError(AdSourceConfig requestConfig, int code, String message) {
                    reportFailure(requestConfig, code, message);
                    postMessageWithPayload(handler, 3, new ZjAdError(code, message));
                }

                @Override
                public void onProgressChanged(AdSourceConfig requestConfig) {
                    reportClose(requestConfig);
                    postMessage(handler, 5);

                    // An impression records two limiter events, while an error from the loader
                    // records one.
                    ImpressionLimiter.recordEvent(requestConfig, 2);
                    ImpressionLimiter.recordEvent(requestConfig, 3);
                }
            };
        }

        @Override
        public View getExpressAdView() {
            return this.expressView;
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {
            this.videoPlayListener = listener;
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {

        }

        /**
         * Without a container the view is not attached anywhere. The caller must then take it from
         * `getExpressAdView` or from `onRenderSuccess`.
         */
        @Override
        public void render() {
            render(null);
        }

        @Override
        public void render(ViewGroup v) {
            try {
                // The container is stored before rendering so that `onRenderSuccess` can place the
                // view into it later.
                container = v;
                // Both listeners are set before `render()` so that no SDK callback fires before
                // this wrapper is registered.
                ttExpressAd.setExpressInteractionListener(this);
                ttExpressAd.setVideoAdListener(this);
                ttExpressAd.render();
            } catch (Throwable e) {
                Logger.warn(logTag, "render error", e);
                // A thrown render error goes through the same error hook as an SDK render failure,
                // so the caller sees `onRenderFail` either way.
                super.listener.onReceiveError(adSource, 993006, "渲染失败");
            }
        }

        @Override
        public void setCanInterruptVideoPlay(boolean enable) {
            ttExpressAd.setCanInterruptVideoPlay(enable);
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        /**
         * SDK click: the click is reported and the handler delivers `onAdClicked` to the caller.
         */
        @Override
        public void onAdClicked(View view, int type) {
            super.listener.onPageStart(adSource);
        }

        /**
         * SDK impression: the show is reported, limiter events are recorded, and the caller gets
         * `onAdShow`.
         */
        @Override
        public void onAdShow(View view, int type) {
            super.listener.onProgressChanged(adSource);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // The SDK's code and message are combined into one message, for example
            // "40000|timeout", under a fixed render-failure code.
            super.listener.onReceiveError(adSource, 993006, code + "|" + msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            this.expressView = view;
            // Any existing children of the container are removed first, so the container holds
            // only this ad view.
            if (container != null) {
                container.removeAllViews();
                container.addView(expressView);
            }
            // Called even without a container, so the caller always gets `onRenderSuccess` with
            // the view.
            super.listener.attachView(expressView);
        }

        // 视频
        @Override
        public void onVideoAdStartPlay() {
            // The video callbacks are forwarded directly on the SDK's calling thread, without the
            // handler, and only when a play listener has been set.
            if (videoPlayListener != null) {
                videoPlayListener.onVideoStart();
            }
        }

        @Override
        public void onVideoAdPaused() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoPause();
            }
        }

        @Override
        public void onVideoAdContinuePlay() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoResume();
            }
        }

        @Override
        public void onVideoAdComplete() {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoCompleted();
            }
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            if (videoPlayListener != null) {
                // Both SDK codes are kept in the message, for example 3 and -1 become "3|-1",
                // under a fixed code.
                videoPlayListener.onVideoError(new ZjAdError(993009, errorCode + "|" + extraCode));
            }
        }

        @Override
        public void onProgressUpdate(long percent, long currentPosition) {
        }

        @Override
        public void onVideoLoad() {
        }

        @Override
        public void onClickRetry() {

        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }
    }
}
