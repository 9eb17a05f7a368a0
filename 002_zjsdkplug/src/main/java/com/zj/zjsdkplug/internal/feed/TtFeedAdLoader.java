/*
 * Loads template (express) feed ads from TTAdSdk and wraps each one as a ZjNativeAd item. loadAd
 * checks the activity and the ad client, then builds an AdSlot with a capped ad count and an
 * accepted width. The SDK answers in onError or onNativeExpressAdLoad; the latter fills adList and
 * passes this loader to the requester so get() can hand the items out. On render, each
 * TtExpressAdItem binds itself as interaction and dislike callback, asks the SDK to render once,
 * and moves the express view into the caller's container. SDK events become reports plus messages
 * on a main-thread handler that forwards them to the caller's express listener, and a dislike
 * selection also destroys the SDK ad.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdConfig2;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class TtFeedAdLoader extends BidAdapter implements TTAdNative.NativeExpressAdListener, ValueSupplier<List<ZjNativeAd>> {
    /**
     * Used in log calls and in the failure message built from a thrown exception, e.g.
     * "-503_NullPointerException".
     */
    private static final String errorCodePrefix = "-503";

    /**
     * Held weakly so a pending load does not keep the Activity reachable; loadAd fails with 992012
     * if it is gone or finishing, and it also supplies the activity for each item's dislike
     * callback.
     */
    private final WeakReference<Activity> activityRef;
    private final AdConfig2 adRequest;

    /**
     * Null until a load callback with ads arrives; rebuilt on every such callback and returned
     * as-is by get().
     */
    private LinkedList<ZjNativeAd> adList;

    public TtFeedAdLoader(Activity activity, AdRequester adConfig, String ecpm, AdSourceConfig ad, AdConfig2 adRequest) {
        super(adConfig, ecpm, ad);
        this.activityRef = new WeakReference<>(activity);
        this.adRequest = adRequest;
    }

    /**
     * Read by the requester after onSuccess hands it this loader; null before any successful load.
     */
    @Override
    public List<ZjNativeAd> get() {
        return adList;
    }

    /**
     * A null adConfig returns silently; every other early exit or exception reports through
     * adConfig.onFailure.
     */
    @Override
    public void loadAd() {
        if (adConfig == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            // createAdNative is called inside the try, so an SDK that throws here is reported as
            // 992002, while a null client is reported as 992006.
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
            if (ttAdNative == null) {
                if (adConfig != null) {
                    adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                }
                return;
            }
            // A count of 0 asks for one ad, otherwise at most three: count 2 asks for 2, count 7
            // asks for 3.
            int adNum = adRequest.count == 0 ? 1 : Math.min(adRequest.count, 3);
            //是否能拿到业务宽度
            int expressWidth;
            // The requested width is passed in dp without conversion; when it is missing or not
            // positive, the value from DisplayUtils.getScreenWidth is used instead.
            if (adRequest.size != null && adRequest.size.getWidth() > 0) {
                expressWidth = adRequest.size.getWidth();
            } else {
                expressWidth = (int) DisplayUtils.getScreenWidth(activityRef.get());
            }

            // The source's platform string is used directly as the code id, without parsing.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(adSource.platform)
                    .setSupportDeepLink(true)
                    .setAdCount(adNum)
                    .setExpressViewAcceptedSize(expressWidth, 0) //期望模板广告view的size,单位dp 0-让SDK自己选择高度
                    .build();
            // Asynchronous; the answer comes back through onError or onNativeExpressAdLoad.
            ttAdNative.loadNativeExpressAd(adSlot, this);
        } catch (Throwable e) {
            Logger.error(errorCodePrefix, "loadNativeExpressAd error", e);
            adConfig.onFailure(adSource, 992002, errorCodePrefix + "_" + e.getClass().getSimpleName());
        }
    }


    /**
     * Passes the SDK code and message straight to the requester and records them with
     * ImpressionLimiter event type 4.
     */
    @Override
    public void onError(int i, String s) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, i, s);
            ImpressionLimiter.recordEvent(adSource, 4, i, s);
        }
    }

    //广告返回
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (adConfig == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            // Only reached for a non-empty list; an item that throws while being wrapped is logged
            // and left out.
            adList = new LinkedList<>();
            for (TTNativeExpressAd ad : list) {
                // With count 0 the loop keeps only the first ad that was wrapped successfully,
                // then stops.
                if (adRequest.count == 0 && adList.size() > 0) {
                    break;
                }
                try {
                    adList.add(new TtExpressAdItem(activityRef.get(), adSource, posId, ad));
                } catch (Throwable e) {
                    Logger.error(errorCodePrefix, "unknown error", e);
                }
            }
            // At least one wrapped ad means success; a null or empty SDK list, or one where every
            // wrap failed, ends with 992008.
            if (adList != null && !adList.isEmpty()) {
                adConfig.onSuccess(adSource, this);
                return;
            }
        }
        adConfig.onFailure(adSource, 992008, "渠道返回为空");
    }

    /**
     * Item
     */
    public static class TtExpressAdItem extends SimpleRewardVideoAd implements ZjNativeAd, TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {

        private final AdSourceConfig adInfo;
        /**
         * Not final because destroy sets it to null after releasing the SDK ad.
         */
        private TTNativeExpressAd ttExpressAd;
        /**
         * The latest container given to render; passed back in every listener callback and
         * returned by getExpressAdView.
         */
        private ViewGroup container;
        private FeedFullVideoAdInteractionListener expressListener;
        /**
         * Set only when binding and the SDK render call succeed, so a failed attempt is retried on
         * the next render while a successful one is not repeated.
         */
        private boolean rendered;


        private TtExpressAdItem(Activity activity, AdSourceConfig adInfo, String ecpm, TTNativeExpressAd ttExpressAd) {
            super(ecpm, 5);
            activityRef = new WeakReference<>(activity);
            this.adInfo = adInfo;
            this.ttExpressAd = ttExpressAd;
            // The handler runs on the main looper, so every express-listener call happens on the
            // UI thread. Codes: 3 render failure with a ZjAdError payload, 4 render success, 5
            // show, 6 click, 10 close.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 3:
                            if (expressListener != null) {
                                int errorCode = 993001;
                                String errorMessage;
                                try {
                                    // A null or wrongly typed payload leaves the code at 993001
                                    // and uses the exception's class name as the message.
                                    errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                    errorMessage = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable e) {
                                    errorMessage = e.getClass().getSimpleName();
                                }
                                expressListener.onRenderFail(container, new ZjAdError(errorCode, errorMessage));
                            }
                            break;
                        case 4:
                            if (expressListener != null) {
                                // Sizes are not forwarded; the caller always gets 0 for width and
                                // height.
                                expressListener.onRenderSuccess(container, 0.0f, 0.0f);
                            }
                            break;
                        case 5:
                            if (expressListener != null) {
                                expressListener.onAdShow(container, 0);
                            }
                            break;
                        case 6:
                            if (expressListener != null) {
                                expressListener.onAdClicked(container, 0);
                            }
                            break;
                        case 10:
                            if (expressListener != null) {
                                expressListener.onZjAdClose();
                            }
                            break;
                    }
                    // Every message also goes on to the base Handler.
                    super.handleMessage(msg);
                }
            };
            // Every SDK callback and render outcome reaches the caller through this adapter, which
            // reports the event and then posts the matching handler code.
            listener = new WebHookAdapter() {
                @Override
                public void attachView(View view) {
                    postMessageWithPayload(handler, 4, view);
                }

                @Override
                public void onPageStart(AdSourceConfig adInfo) {
                    reportSuccess(adInfo);
                    postMessage(handler, 6);
                }

                @Override
                public void onReceiveError(AdSourceConfig adInfo, int code, String reason) {
                    reportFailure(adInfo, code, reason);
                    // The reason is localized by ErrorMessages before it is wrapped in the
                    // ZjAdError for onRenderFail.
                    postMessageWithPayload(handler, 3, new ZjAdError(code, ErrorMessages.localize(reason)));
                }

                @Override
                public void onPageFinish(AdSourceConfig adInfo) {
                    postMessage(handler, 10);
                }

                @Override
                public void onProgressChanged(AdSourceConfig adInfo) {
                    reportClose(adInfo);
                    postMessage(handler, 5);
                    // A show also records ImpressionLimiter event types 2 and 3, after reportClose
                    // and message 5.
                    ImpressionLimiter.recordEvent(adInfo, 2);
                    ImpressionLimiter.recordEvent(adInfo, 3);
                }
            };
        }


        /**
         * Detaches the SDK express view from whatever parent holds it, then destroys the SDK ad,
         * each step in its own try so one failure does not skip the other. ttExpressAd is null
         * afterwards, so a later render ends in its catch and reports 993006.
         */
        private void destroy() {
            if (ttExpressAd != null) {
                try {
                    ViewParent parent = ttExpressAd.getExpressAdView().getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(ttExpressAd.getExpressAdView());
                    }
                } catch (Throwable t) {
                    Logger.report(t);
                }
            }
            if (ttExpressAd != null) {
                try {
                    ttExpressAd.destroy();
                } catch (Throwable e) {
                    Logger.error(errorCodePrefix, "destroy error", e);
                }
            }
            ttExpressAd = null;
        }

        /**
         * Returns the caller's container rather than the SDK view; null until render runs.
         */
        @Override
        public View getExpressAdView() {
            return container;
        }

        /**
         * SDK click, delivered to the caller as onAdClicked via onPageStart and message 6.
         */
        @Override
        public void onAdClicked(View view, int type) {
            listener.onPageStart(adInfo);
        }

        /**
         * SDK show, delivered as onAdShow via onProgressChanged and message 5.
         */
        @Override
        public void onAdShow(View view, int type) {
            listener.onProgressChanged(adInfo);
        }

        /**
         * The SDK gives the message first and the code second; both are passed on code-first, to
         * the caller as onRenderFail and to ImpressionLimiter as event type 4.
         */
        @Override
        public void onRenderFail(View view, String msg, int code) {
            listener.onReceiveError(adInfo, code, msg);
            ImpressionLimiter.recordEvent(adInfo, 4, code, msg);
        }

        /**
         * Left empty: the caller's render success is already posted by attachView when render adds
         * the view.
         */
        @Override
        public void onRenderSuccess(View view, float width, float height) {

        }

        @Override
        public void onShow() {

        }

        /**
         * A dislike choice removes and destroys the SDK ad first, then message 10 delivers
         * onZjAdClose.
         */
        @Override
        public void onSelected(int position, String value, boolean enforce) {
            destroy();
            listener.onPageFinish(adInfo);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onZjAdShow() {

        }

        @Override
        public void onZjAdClicked() {

        }

        @Override
        public void onZjAdLoaded() {

        }

        @Override
        public void onZjAdError(ZjAdError error) {

        }

        /**
         * Events that arrive before a listener is set are dropped by the handler's null checks.
         */
        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            this.expressListener = listener;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {
        }

        @Override
        public void onResume() {

        }

        /**
         * May be called more than once, e.g. to show the ad in another container: SDK setup and
         * the render call happen once, while clearing the container and moving the view happen
         * every time.
         */
        @Override
        public void render(ViewGroup expressContainer) {
            this.container = expressContainer;
            if (!rendered) {
                try {
                    ttExpressAd.setExpressInteractionListener(this);
                    // The dislike callback uses the activity held weakly since construction.
                    ttExpressAd.setDislikeCallback(activityRef.get(), this);
                    ttExpressAd.render();
                    rendered = true;
                } catch (Throwable e) {
                    Logger.report(e);
                    listener.onReceiveError(adInfo, 993006, e.getClass().getSimpleName());
                }
            }
            try {
                // A failure while clearing is only logged, and the ad view is still added.
                expressContainer.removeAllViews();
            } catch (Throwable e) {
                Logger.error(errorCodePrefix, "removeAllViews error", e);
            }
            try {
                // A View can have only one parent, so the express view is taken out of its
                // previous container first; otherwise addView would throw.
                ViewParent oldParent = ttExpressAd.getExpressAdView().getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(ttExpressAd.getExpressAdView());
                }
                expressContainer.addView(ttExpressAd.getExpressAdView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Message 4 signals render success right after the view is added, not when the SDK
                // finishes its own render; failures in this block go out as 993006 through
                // onRenderFail.
                listener.attachView(expressContainer);
            } catch (Throwable e) {
                listener.onReceiveError(adInfo, 993006, e.getClass().getSimpleName());
            }
        }
    }
}
