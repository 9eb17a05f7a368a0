/*
 * Loads feed express ads through the TTAdNative SDK and wraps each returned ad as a ZjNativeAd for
 * the plugin. loadAd builds an AdSlot from the item config and ad config and registers this loader
 * as the SDK listener. onNativeExpressAdLoad or onError then reports the outcome to the
 * plugin-side adLoader. Each NativeExpressAd renders its SDK view into a caller's container. SDK
 * interaction events go through an AdCallback that does reporting and posts numbered messages to a
 * main-thread Handler, which calls the app's interaction listener.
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
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class NativeExpressAdLoader extends AdContext implements TTAdNative.NativeExpressAdListener, AdLoader<List<ZjNativeAd>> {

    public static final String ERROR_TAG = "-503";

    /**
     * Held weakly so a pending load does not keep the Activity alive; every use re-reads it and
     * may get null.
     */
    public final WeakReference<Activity> activityRef;
    public final AdConfig2 adConfig;

    @Override
    public void loadAd() {
        // With no plugin-side loader there is nobody to tell about success or failure, so loading
        // is skipped entirely.
        if (adLoader == null) return;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adLoader.onFailure(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            return;
        }
        try {
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
            if (adNative == null) {
                if (adLoader != null) adLoader.onFailure(itemConfig, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
            } else {

                // Example: count 0 requests 1 ad, count 2 requests 2, and count 5 is capped to
                // min(5, 3) = 3.
                int adCount = 1;
                if (adConfig.count != 0) {
                    adCount = Math.min(adConfig.count, 3);
                }

                int width;
                // A missing size or a non-positive width falls back to the full screen width of
                // the Activity.
                if (adConfig.size != null && adConfig.size.getWidth() > 0) {
                    width = adConfig.size.getWidth();
                } else {
                    width = (int) DisplayUtils.getScreenWidth(activityRef.get());
                }
                // Height stays 0, so only the width is constrained in the slot.
                float height = 0;

                adNative.loadNativeExpressAd(new AdSlot.Builder()
                        .setCodeId(itemConfig.name)
                        .setSupportDeepLink(true)
                        .setAdCount(adCount)
                        .setExpressViewAcceptedSize(width, height)
                        .build(), this);
            }
        } catch (Throwable e) {
            // Any SDK exception during setup or request is logged and reported under the tag
            // "-503_" so the plugin still gets a failure callback.
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadNativeExpressAd error", e);
            ErrorCallbackReporter.report(e, ERROR_TAG + "_", adLoader, itemConfig, 992002);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (adLoader == null) return;
        if (list != null && list.size() > 0) {
            // Each load callback replaces the previous list rather than appending to it.
            ads = new LinkedList<>();
            for (TTNativeExpressAd ad : list) {
                // When no count was configured, only one ad was requested, and only the first
                // successful wrap is kept.
                if (adConfig.count == 0 && ads.size() > 0) break;
                try {
                    // An ad that fails to wrap is logged and skipped, so the list can end up
                    // shorter than the SDK list.
                    ads.add(new NativeExpressAd(activityRef.get(), itemConfig, posId, ad));
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", e);
                }
            }
            // Success needs at least one wrapped ad; an empty or null SDK list, or one where every
            // wrap failed, falls through to the failure below.
            if (ads != null && !ads.isEmpty()) {
                adLoader.onLoaded(itemConfig, this);
                return;
            }
        }
        adLoader.onFailure(itemConfig, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
    }

    public NativeExpressAdLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader adLoader, String posId, ItemConfig itemConfig, AdConfig2 adConfig) {
        super(adLoader, posId, itemConfig);
        activityRef = new WeakReference<>(activity);
        this.adConfig = adConfig;
    }

    /**
     * Null until the first non-empty load callback, so getAds returns null before then.
     */
    public LinkedList<ZjNativeAd> ads;

    @Override
    public List<ZjNativeAd> getAds() {
        return ads;
    }

    @Override
    public void onError(int code, String message) {
        if (adLoader != null) {
            // SDK load errors are passed on with the SDK's own code and message and also recorded
            // as report type 4.
            adLoader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4, code, message);
        }
    }

    public static class NativeExpressAd extends BaseFeedAd implements
            ZjNativeAd,
            TTNativeExpressAd.ExpressAdInteractionListener,
            TTAdDislike.DislikeInteractionCallback {

        /**
         * Item config of the network slot this ad came from; it is passed to every callback and
         * report.
         */
        public final ItemConfig adInfo;
        public ZjNativeAd.FeedFullVideoAdInteractionListener interactionListener;
        public TTNativeExpressAd expressAd;
        /**
         * Last container given to render; it is also the view the listener callbacks receive and
         * the one getExpressAdView returns.
         */
        public ViewGroup container;

        @Override
        public int getECPM() {
            // Negative eCPM values are clamped to 0.
            return Math.max(0, (Integer) AdEcpmProvider.getEcpm(null, adInfo).get());
        }

        @Override
        public void setExpressInteractionListener(ZjNativeAd.FeedFullVideoAdInteractionListener listener) {
            interactionListener = listener;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean b) {
            // unsupported
        }

        /**
         * Guards the one-time registration of SDK listeners and the SDK render call; later render
         * calls only move the view.
         */
        public boolean rendered = false;

        @Override
        public void render(ViewGroup container) {
            this.container = container;
            if (!rendered) {
                try {
                    expressAd.setExpressInteractionListener(this);
                    expressAd.setDislikeCallback(activityRef.get(), this);
                    expressAd.render();
                    // Only set after render() returns, so a thrown render leaves the flag false
                    // and a later call retries.
                    rendered = true;
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                    ErrorReporter.reportError(e, callback, adInfo, 993006);
                }
            }

            try {
                container.removeAllViews();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_TAG, "removeAllViews error", e);
            }

            try {
                // Android throws when a view that already has a parent is added again, so the SDK
                // view is detached from any earlier container first.
                ViewParent parent = expressAd.getExpressAdView().getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(expressAd.getExpressAdView());
                }
                container.addView(expressAd.getExpressAdView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                callback.onView(container);
            } catch (Throwable e) {
                ErrorReporter.reportError(e, callback, adInfo, 993006);
            }
        }

        @Override
        public void onZjVideoPlayListener(ZjNativeAd.FeedVideoPlayListener listener) {
            // unsupported
        }

        public NativeExpressAd(Activity activity, ItemConfig itemConfig, String posId, TTNativeExpressAd ad) {
            super(posId, 5);
            activityRef = new WeakReference<>(activity);
            this.adInfo = itemConfig;
            expressAd = ad;
            // Delivers ad events to the interaction listener on the main thread
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Every case checks interactionListener for null, so events that arrive before
                    // a listener is set are dropped.
                    switch (msg.what) {
                        case 10:
                            if (interactionListener != null) interactionListener.onZjAdClose();
                            break;
                        case 3:
                            if (interactionListener != null) {
                                int code = 993001;
                                String message;
                                try {
                                    // If obj is not a ZjAdError, the code stays 993001 and the
                                    // message becomes the exception's simple class name, for
                                    // example ClassCastException.
                                    code = ((ZjAdError) msg.obj).getErrorCode();
                                    message = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable e) {
                                    message = e.getClass().getSimpleName();
                                }
                                interactionListener.onRenderFail(container, new ZjAdError(code, message));
                            }
                            break;
                        case 4:
                            if (interactionListener != null) {
                                // The width and height passed to the listener are always 0,
                                // whatever size the view has.
                                interactionListener.onRenderSuccess(container, 0, 0);
                            }
                            break;
                        case 5:
                            if (interactionListener != null) interactionListener.onAdShow(container, 0);
                            break;
                        case 6:
                            if (interactionListener != null) interactionListener.onAdClicked(container, 0);
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // Runs on whatever thread the SDK calls back on; it only reports and posts, leaving
            // listener calls to the main-thread handler.
            callback = new AdCallback() {

                @Override
                public void onError(ItemConfig adInfo, int code, String msg) {
                    reportFailure(adInfo, code, msg);
                    // The SDK message is passed through ErrorUtils before it is wrapped in the
                    // ZjAdError that case 3 unpacks.
                    sendMessage(handler, 3, new ZjAdError(code, ErrorUtils.getErrorMessage(msg)));
                }

                @Override
                public void onView(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onShow(ItemConfig adInfo) {
                    reportClose(adInfo);
                    sendMessage(handler, 5);
                    // A single SDK show event produces both report types 2 and 3.
                    AdReporter.report(adInfo, 2);
                    AdReporter.report(adInfo, 3);
                }

                @Override
                public void onClick(ItemConfig adInfo) {
                    reportSuccess(adInfo);
                    sendMessage(handler, 6);
                }

                @Override
                public void onClose(ItemConfig adInfo) {
                    sendMessage(handler, 10);
                }

            };
        }

        /**
         * Detaches the SDK view from its parent and then destroys the SDK ad. Each step is wrapped
         * separately so a failure in one does not skip the other. expressAd is nulled at the end.
         */
        public final void destroy() {
            if (expressAd != null) {
                try {
                    ViewParent parent = expressAd.getExpressAdView().getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(expressAd.getExpressAdView());
                    }
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                }
            }
            if (expressAd != null) {
                try {
                    expressAd.destroy();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(ERROR_TAG, "destroy error", e);
                }
            }
            expressAd = null;
        }

        @Override
        public View getExpressAdView() {
            // Returns the container, not the SDK view, so this is null until render has been
            // called.
            return container;
        }

        @Override
        public void onAdClicked(View view, int i) {
            callback.onClick(adInfo);
        }

        @Override
        public void onAdShow(View view, int i) {
            callback.onShow(adInfo);
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            // The SDK passes the message first and the code second; they are reordered into the
            // callback's (code, message) form.
            callback.onError(adInfo, i, s);
            AdReporter.report(adInfo, 4, i, s);
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            // ignore
        }

        @Override
        public void onSelected(int i, String s, boolean b) {
            // Choosing a dislike option tears down the ad before close is posted, so the
            // listener's onZjAdClose arrives after the view has been removed.
            destroy();
            callback.onClose(adInfo);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onZjAdClicked() {
            // unsupported
        }

        @Override
        public void onZjAdShow() {
            // unsupported
        }

        @Override
        public void onZjAdLoaded() {
            // unsupported
        }

        @Override
        public void onZjAdError(ZjAdError zjAdError) {
            // unsupported
        }

    }

}
