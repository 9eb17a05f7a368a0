/*
 * Loads one native ad from the OctopusGroup NativeAd, wraps the returned view in a NativeAdView
 * and reports the result to the AdLoader callback. loadAd creates a new AdListener2 and stores it
 * in the listener field, and the listener first sends load results to the loader. Building the
 * NativeAdView hands that same listener to the view and clears its owner, so later show, click and
 * close events reach the view instead of the loader. The view also takes over the NativeAd object
 * and turns events into main-looper messages for the express listener. Set the express listener
 * before calling render so that render success is delivered.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alratec.group.NativeAd;
import com.alratec.group.NativeAdListener;
import com.alratec.group.OctopusGroup;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class NativeAdLoader extends AdContext implements com.zj.zjsdkplug.internal.base.AdLoader<List<ZjNativeAd>> {

    /**
     * Used as the log tag and, with a trailing underscore, as the prefix for load errors passed to
     * ErrorCallbackReporter.
     */
    public static final String errorTag = "-508";

    public WeakReference<Activity> activityRef;
    /**
     * Cleared or created again on each successful load, so it holds at most the one view from the
     * latest onAdLoaded.
     */
    public LinkedList<ZjNativeAd> adList;
    /**
     * Held only until a NativeAdView takes it over, after which it is null here and the view is
     * responsible for destroying it.
     */
    public NativeAd nativeAd;

    public final AdConfig2 adParams;

    public AdListener2 listener;


    public NativeAdLoader(Activity activity, AdLoader adCallback, String posId, ItemConfig slotConfig, AdConfig2 adParams) {
        super(adCallback, posId, slotConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adParams = adParams;
    }


    @Override
    public void loadAd() {
        // Without a callback nothing can report the result, so the load is skipped with no failure
        // reported.
        if (adLoader == null) return;
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (null != activity && !activity.isFinishing()) {
            try {
                // Failure to apply this static setting is ignored so that the load still goes
                // ahead.
                OctopusGroup.setDownloadDirect(!slotConfig.config.isConfirmDialog());
            } catch (Throwable ignore) {
            }
            // The listener is saved in the field because the NativeAdView constructor reads
            // owner.listener to take over later events.
            try {
                //声明广告对象
                nativeAd = new NativeAd(activity, slotConfig.name, listener = new AdListener2(this), 3500);
                Pair<Integer, Integer> adSize = getAdSize();
                nativeAd.loadAd(adSize.first, adSize.second);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(errorTag, "loadAD error", e);
                if (adLoader != null)
                    ErrorCallbackReporter.report(e, errorTag + "_", adLoader, slotConfig, 992002);
            }
            // Cleared even when loading threw, so the loader no longer holds the Activity, and any
            // later loadAd call on this instance goes to the failure branch below.
            activityRef = null;
        } else
            adLoader.onFailure(slotConfig, 992012, "Activity为空或Finished");
    }

    @Override
    public List<ZjNativeAd> getAds() {
        return adList;
    }

    /**
     * Non-positive or missing dimensions become 0. For example, a size of 360 by -1 gives (360, 0)
     * and a null size gives (0, 0).
     */
    public final Pair<Integer, Integer> getAdSize() {
        ZjSize size = this.adParams.size;
        int width = 0;
        int height = 0;
        if (size != null) {
            width = size.getWidth() > 0 ? size.getWidth() : 0;
            height = size.getHeight() > 0 ? size.getHeight() : 0;
        }
        return new Pair<>(width, height);
    }


    /**
     * The listener is bound to the loader until a NativeAdView is built, then bound to that view.
     * Because of this, load events after the handoff are ignored and view events before it are
     * ignored.
     */
    public static class AdListener2 implements NativeAdListener {

        public NativeAdView callback;

        public NativeAdLoader owner;

        public AdListener2(NativeAdLoader owner) {
            this.owner = owner;
        }

        public static void attachListener(AdListener2 caller, NativeAdView child) {
            caller.setCallback(child);
        }

        // the ad view takes over the callbacks and the loader is released
        public final void setCallback(NativeAdView child) {
            this.callback = child;
            // Clearing owner makes later onAdLoaded and onAdFailed calls return early.
            this.owner = null;
        }

        public void onAdLoaded(View view) {
            NativeAdLoader owner = this.owner;
            if (owner == null) return;
            if (owner.adLoader == null) return;
            if (owner.adList != null) owner.adList.clear();
            else owner.adList = new LinkedList<>();
            try {
                // The constructor clears this.owner, but the local owner read above stays set, so
                // onLoaded below still runs for this load.
                owner.adList.add(new NativeAdView(owner, view));
            } catch (Throwable tr) {
                ZjLogger.logErrorWithStack(errorTag, "unknown error", tr);
            }
            // The list is empty only if building the view threw. In that case a failure is
            // reported instead of onLoaded.
            if (owner.adList == null || owner.adList.isEmpty())
                owner.adLoader.onFailure(owner.slotConfig, 992008, "渠道返回为空");
            else owner.adLoader.onLoaded(owner.slotConfig, owner);
        }

        public void onAdFailed(int i) {
            if (owner != null && owner.adLoader != null) {
                owner.adLoader.onFailure(owner.slotConfig, i, "onAdFailed");
                AdReporter.report(this.owner.slotConfig, 4, i, "onAdFailed");
            }
        }

        public void onAdShown() {
            if (null != callback) callback.reportExposure();
        }

        public void onAdClick() {
            if (null != callback) callback.onAdClick();
        }

        public void onAdClosed() {
            if (null != callback) callback.detachAndDestroy(null);
        }

        /**
         * The overload with a view also removes that view from its parent before the ad is
         * destroyed.
         */
        public void onAdClosed(View adView) {
            if (null != callback) callback.detachAndDestroy(adView);
        }
    }

    public static class NativeAdView extends BaseFeedAd implements ZjNativeAd {

        public final ItemConfig adData;
        public NativeAd nativeAd;
        public ZjNativeAd.FeedFullVideoAdInteractionListener expressListener;
        public View adView;

        public void onResume() {
            if (null != nativeAd) nativeAd.resume();
        }

        public void onZjVideoPlayListener(ZjNativeAd.FeedVideoPlayListener listener) {

        }

        /**
         * Always reports an eCPM of 0.
         */
        public int getECPM() {
            return 0;
        }

        public void setCanInterruptVideoPlay(boolean arg0) {

        }

        public void onZjAdShow() {

        }

        public void onZjAdClicked() {

        }

        public void onZjAdError(ZjAdError arg0) {

        }

        public void onZjAdLoaded() {

        }

        public View getExpressAdView() {
            return adView;
        }

        @Override
        public void render(ViewGroup viewGroup) {
            // Rendering into a container whose first child is already this view does nothing, so
            // repeated calls do not re-add it.
            if (viewGroup.getChildCount() > 0 && viewGroup.getChildAt(0) == adView) return;
            try {
                viewGroup.removeAllViews();
            } catch (Throwable ignore) {
            }
            try {
                // A View can have only one parent, so it is taken out of any earlier container
                // before addView.
                ViewParent parent = adView.getParent();
                if (parent instanceof ViewGroup)
                    ((ViewGroup) parent).removeView(adView);
            } catch (Throwable ignore) {
            }
            try {
                viewGroup.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // This leads to a message 4 that calls onRenderSuccess with 0 for both sizes.
                // After detachAndDestroy, adView is null, so addView fails and the error goes to
                // ErrorReporter instead.
                callback.onView(adView);
            } catch (Throwable e) {
                ErrorReporter.reportError(e, callback, adData, 993006);
            }
        }

        @Override
        public void setExpressInteractionListener(ZjNativeAd.FeedFullVideoAdInteractionListener expressAdInteractionListener) {
            this.expressListener = expressAdInteractionListener;
        }

        public NativeAdView(NativeAdLoader owner, View adView) {
            super(owner.posId, 5);

            // The listener is attached before callback is assigned further down. This is only safe
            // while event delivery stays synchronous with construction.
            AdListener2.attachListener(owner.listener, this);
            this.adData = owner.slotConfig;
            this.nativeAd = owner.nativeAd;
            // Nulling the loader's reference leaves the NativeAd with a single owner that destroys
            // it.
            owner.nativeAd = null;

            this.adView = adView;

            // Message codes map to listener calls as follows: 4 is render success, 3 is render
            // failure, 5 is show and 6 is click. The handler runs on the main looper, so the
            // express listener is called on the main thread.
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 4:
                            if (null != expressListener) {
                                expressListener.onRenderSuccess(NativeAdView.this.adView, 0, 0);
                            }
                            break;
                        case 3:
                            if (null != expressListener) {
                                int errorCode = 993001;
                                String errorMsg;
                                try {
                                    // If msg.obj is not a ZjAdError, the code stays 993001 and the
                                    // message becomes the simple name of the thrown exception's
                                    // class.
                                    errorCode = (((ZjAdError) msg.obj).getErrorCode());
                                    errorMsg = (((ZjAdError) msg.obj).getErrorMsg());
                                } catch (Throwable tr) {
                                    errorMsg = tr.getClass().getSimpleName();
                                }
                                expressListener.onRenderFail(NativeAdView.this.adView, new ZjAdError(errorCode, errorMsg));
                            }
                            break;
                        case 5:
                            if (null != expressListener) {
                                expressListener.onAdShow(NativeAdView.this.adView, 0);
                            }
                            break;
                        case 6:
                            if (null != expressListener) {
                                expressListener.onAdClicked(NativeAdView.this.adView, 0);
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            this.callback = new AdCallback() {

                @Override
                public void onClick(ItemConfig itemConfig) {
                    reportSuccess(itemConfig);
                    sendMessage(handler, 6);
                }

                @Override
                public void onShow(ItemConfig itemConfig) {
                    // Each show sends message 5 and also sends reports 2 and 3 to AdReporter.
                    reportClose(itemConfig);
                    sendMessage(handler, 5);
                    AdReporter.report(itemConfig, 2);
                    AdReporter.report(itemConfig, 3);
                }

                @Override
                public void onView(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onError(ItemConfig itemConfig, int i, String s) {
                    reportFailure(itemConfig, i, s);
                    // The raw message goes through ErrorUtils before it is wrapped for the
                    // render-failure message 3.
                    sendMessage(handler, 3, new ZjAdError(i, ErrorUtils.getErrorMessage(s)));
                }
            };
        }

        public final void detachAndDestroy(View view) {
            if (view != null) {
                try {
                    ViewParent viewParent = view.getParent();
                    if (viewParent instanceof ViewGroup)
                        ((ViewGroup) viewParent).removeView(view);
                } catch (Throwable ignore) {
                }
            }
            // Exceptions from destroy are swallowed so that the fields below are still cleared.
            if (null != nativeAd) try {
                nativeAd.destroy();
            } catch (Throwable ignore) {
            }
            // After these are cleared, onResume does nothing, getExpressAdView returns null and
            // queued messages find no listener.
            expressListener = null;
            nativeAd = null;
            adView = null;
        }

        public final void reportExposure() {
            // Show and click from the SDK are routed through callback so that reporting and the
            // main-thread message happen together.
            callback.onShow(adData);
        }

        public final void onAdClick() {
            callback.onClick(adData);
        }
    }

}
