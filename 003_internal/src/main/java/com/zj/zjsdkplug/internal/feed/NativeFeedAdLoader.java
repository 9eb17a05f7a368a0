/*
 * Loads native feed ads through the WindMill SDK and wraps each returned item as a ZjNativeAd.
 * loadAd builds a request sized from the AdConfig2 count and width and registers this loader as
 * the load listener. onFeedAdLoad or onError then report back to the owning loader, which reads
 * the wrapped ads through getAds on success. Each FeedAd renders in two passes: it first asks
 * WindMill to render, then, on WindMill's render-success callback, places the express view into
 * the host container. SDK callbacks become numbered messages on a main-thread Handler that
 * forwards them to the host's interaction listener.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.adinfo.AdInfoUtils;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the AdLoader that returns results and as the WindMill load listener, so the SDK's
 * load callbacks land directly on this instance.
 */
public class NativeFeedAdLoader extends AdContext implements AdLoader<List<ZjNativeAd>>, WMNativeAd.NativeAdLoadListener {

    public static final String EMPTY_TEXT = "";
    /**
     * Held weakly so a pending request does not keep the Activity reachable; loadAd refuses to
     * start once it is cleared or finishing.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Set by loadAd and read back in onFeedAdLoad to fetch the returned items, so it always refers
     * to the latest request.
     */
    public WMNativeAd nativeAd;
    /**
     * Stays null until onFeedAdLoad receives a non-empty list, and is replaced by a new list each
     * time that happens.
     */
    public LinkedList<ZjNativeAd> feedAds;
    public final AdConfig2 adConfig;

    public NativeFeedAdLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader loader, String posId, ItemConfig slotConfig, AdConfig2 adConfig) {
        super(loader, posId, slotConfig);
        activityRef = new WeakReference<>(activity);
        this.adConfig = adConfig;
    }

    @Override
    public List<ZjNativeAd> getAds() {
        return feedAds;
    }

    /**
     * Passes the SDK's code and message both to the loader's failure path and to AdReporter with
     * event 4; nothing happens if no loader is attached.
     */
    @Override
    public void onError(WindMillError windMillError, String s) {
        if (loader != null) {
            loader.onFailure(slotConfig, windMillError.getErrorCode(), windMillError.getMessage());
            AdReporter.report(slotConfig, 4, windMillError.getErrorCode(), windMillError.getMessage());
        }
    }

    /**
     * Wraps each returned item in a FeedAd, logging and skipping any item whose wrapping throws.
     * If the SDK object is missing, the list is null or empty, or no item survives, the loader
     * gets failure 992008.
     */
    @Override
    public void onFeedAdLoad(String s) {
        if (loader != null) {
            if (nativeAd != null) {
                List<WMNativeAdData> list = nativeAd.getNativeADDataList();
                if (list != null && list.size() > 0) {
                    feedAds = new LinkedList<>();
                    for (WMNativeAdData ad : list) {
                        //count检查
                        if (adConfig.count == 0 && feedAds.size() > 0) break;
                        try {
                            feedAds.add(new FeedAd(slotConfig, posId, ad));
                        } catch (Throwable t) {
                            ZjLogger.logErrorWithStack("-506", "unknown error", t);
                        }
                    }
                    if (feedAds != null && !feedAds.isEmpty()) loader.onLoaded(slotConfig, this);
                    else loader.onFailure(slotConfig, 992008, "渠道返回为空");
                } else loader.onFailure(slotConfig, 992008, "渠道返回为空");
            } else loader.onFailure(slotConfig, 992008, "渠道返回为空");
        }
    }

    /**
     * Only starts when a loader is attached and the Activity is still alive and not finishing;
     * otherwise the loader gets 992012. An exception while building or sending the request is
     * logged and reported with 992002 instead of propagating.
     */
    @Override
    public void loadAd() {
        if (loader != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                try {
                    // request between 1 and 3 ads; 0 means a single ad
                    int adCount;
                    if (adConfig.count == 0) adCount = 1;
                    else adCount = Math.max(Math.min(adConfig.count, 3), 1);
                    Map<String, Object> options = new HashMap<>();
                    // The width is passed only when it is configured above 0, and a height of 0
                    // goes with it; otherwise the options map stays empty.
                    if (adConfig.size.getWidth() > 0) {
                        options.put("ad_key_width", adConfig.size.getWidth());
                        options.put("ad_key_height", 0);
                    }
                    WMNativeAdRequest request = new WMNativeAdRequest(slotConfig.name, EMPTY_TEXT, adCount, options);
                    // The request uses the slot config's name as its placement. A new WMNativeAd
                    // replaces any earlier one, so onFeedAdLoad reads results from the latest
                    // request.
                    nativeAd = new WMNativeAd(activityRef.get(), request);
                    nativeAd.loadAd(this);
                } catch (Throwable t) {
                    ZjLogger.logErrorWithStack("-506", "loadConfigFeedAd error", t);
                    ErrorCallbackReporter.report(t, "-506_", loader, slotConfig, 992002);
                }
            } else loader.onFailure(slotConfig, 992012, "Activity为空或Finished");
        }
    }

    /**
     * Adapts one WindMill ad item to ZjNativeAd and acts as its own WindMill interaction listener.
     * The callback and handler inherited from BaseFeedAd carry its events to the host's listener.
     */
    public static class FeedAd extends BaseFeedAd implements ZjNativeAd, WMNativeAdData.NativeAdInteractionListener {
        /**
         * The group most recently passed to render; every listener call hands it back as the ad
         * view.
         */
        public ViewGroup container;
        public final ItemConfig slotInfo;
        public final WMNativeAdData windMillData;
        public FeedFullVideoAdInteractionListener interactionListener;
        /**
         * False until a render pass starts or succeeds; it decides whether render asks WindMill to
         * render or places the finished view.
         */
        public boolean rendered;

        public FeedAd(ItemConfig slotInfo, String posId, WMNativeAdData windMillData) {
            super(posId, 5);
            this.slotInfo = slotInfo;
            this.windMillData = windMillData;
            // forwards callback events to the listener on the main thread
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // The codes come from the callback below: 3 is render failure, 4 render
                    // success, 5 show, 6 click and 10 close. While no listener is set, messages
                    // are dropped.
                    switch (msg.what) {
                        case 3:
                            if (interactionListener != null) {
                                int e_code = 993001;
                                String e_msg;
                                // If msg.obj is not a ZjAdError, the cast throws; the code then
                                // stays 993001 and the exception's simple class name becomes the
                                // message.
                                try {
                                    ZjAdError error = (ZjAdError) msg.obj;
                                    e_code = error.getErrorCode();
                                    e_msg = error.getErrorMsg();
                                } catch (Throwable t) {
                                    e_msg = t.getClass().getSimpleName();
                                }
                                interactionListener.onRenderFail(container, new ZjAdError(e_code, e_msg));
                            }
                            break;
                        case 4:
                            // The width and height arguments are always passed as 0 here.
                            if (interactionListener != null) interactionListener.onRenderSuccess(container, 0f, 0f);
                            break;
                        case 5:
                            if (interactionListener != null) interactionListener.onAdShow(container, 0);
                            break;
                        case 6:
                            if (interactionListener != null) interactionListener.onAdClicked(container, 0);
                            break;
                        case 10:
                            if (interactionListener != null) interactionListener.onZjAdClose();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // This callback is the single path from SDK events to the handler. A click also
            // reports success, exposure reports network details and events 2 and 3, and an error
            // reports failure before posting message 3.
            callback = new AdCallback() {

                @Override
                public void onClick(ItemConfig slotInfo) {
                    reportSuccess(slotInfo);
                    sendMessage(handler, 6);
                }

                @Override
                public void onClose(ItemConfig slotInfo) {
                    sendMessage(handler, 10);
                }

                @Override
                public void onView(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onResult(ItemConfig slotInfo, String networkPlacementId, int networkId, String networkName) {
                    reportLoadFailure(networkPlacementId, networkId, networkName);
                    sendMessage(handler, 5);
                    AdReporter.report(slotInfo, 2);
                    AdReporter.report(slotInfo, 3);
                }

                @Override
                public void onError(ItemConfig slotInfo, int code, String errorMessage) {
                    reportFailure(slotInfo, code, errorMessage);
                    sendMessage(handler, 3, new ZjAdError(code, ErrorUtils.getErrorMessage(errorMessage)));
                }
            };
        }

        @Override
        public int getECPM() {
            // Negative values from the provider are clamped to 0.
            return Math.max(0, AdEcpmProvider.getEcpm(null, slotInfo).get());
        }

        @Override
        public void setCanInterruptVideoPlay(boolean value) {
            //not support
        }

        @Override
        public void onResume() {
            //not support
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void onZjAdLoaded() {
            //not support
        }

        @Override
        public View getExpressAdView() {
            return container;
        }

        /**
         * The first call registers this object as the interaction listener, asks WindMill to
         * render and returns. onADRenderSuccess then calls render again with the stored container
         * to attach the express view, and any later call only re-places that view.
         */
        @Override
        public void render(ViewGroup group) {
            container = group;
            if (!rendered) {
                try {
                    windMillData.setInteractionListener(this);
                    windMillData.render();
                    rendered = true;
                } catch (Throwable t) {
                    ZjLogger.logNonSdkException(t);
                    ErrorReporter.reportError(t, callback, slotInfo, 993006);
                }
                // the express view is placed when onADRenderSuccess calls render again
                return;
            }
            try {
                // A null express view becomes error 993006, which reaches the listener as a render
                // failure.
                View view = windMillData.getExpressAdView();
                if (view == null) callback.onError(slotInfo, 993006, "getExpressView() return null");
                else {
                    try {
                        // A failure while clearing the container is ignored so that the view is
                        // still added.
                        group.removeAllViews();
                    } catch (Throwable ignored) {
                    }
                    // The view is detached from any earlier parent first, because addView throws
                    // for a child that already has a parent.
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    // The view fills the container's width and wraps its height; onView then posts
                    // message 4, which triggers onRenderSuccess.
                    group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    callback.onView(group);
                }
            } catch (Throwable t) {
                ErrorReporter.reportError(t, callback, slotInfo, 993006);
            }
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener feedVideoPlayListener) {
            //not support
        }

        @Override
        public void onZjAdShow() {
            //not support
        }

        @Override
        public void onZjAdClicked() {
            //not support
        }

        @Override
        public void onZjAdError(ZjAdError zjAdError) {
            //not support
        }

        @Override
        public void onADExposed(AdInfo adInfo) {
            // Exposure forwards the network placement id, network id and network name from AdInfo,
            // and the callback then posts the show message.
            callback.onResult(slotInfo, adInfo.getNetworkPlacementId(), AdInfoUtils.getNetworkId(adInfo), AdInfoUtils.getNetworkName(adInfo));
        }

        @Override
        public void onADRenderSuccess(AdInfo adInfo, View view, float v, float v1) {
            // Set before calling render so that the call takes the placement branch instead of
            // starting another render.
            rendered = true;
            render(container);
        }

        @Override
        public void onADError(AdInfo adInfo, WindMillError windMillError) {
            // Every WindMill ad error maps to code 993006 and reaches the listener as a render
            // failure.
            callback.onError(slotInfo, 993006, windMillError.getMessage() + "|" + windMillError.getMessage());
        }

        @Override
        public void onADClicked(AdInfo adInfo) {
            callback.onClick(slotInfo);
        }
    }
}
