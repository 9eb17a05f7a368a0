/*
 * Wraps a PAG interstitial ad so it can be loaded and shown through the shared ShowableAd flow.
 * loadAd clears the flags and asks the SDK for an ad, with this object as the load listener. The
 * SDK answers through onAdLoaded or onError, which store the ad or report failure to the loader.
 * show consults getShowState and, when it returns 1, registers this object for interaction events
 * and displays the ad. Show, click and dismiss events then reach the AdCallback, so the loader
 * hears about loading and the listener hears about display.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class PagInterstitialAdapter extends ShowableAd implements PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {

    public static final String platformCode = "-329";
    public PAGInterstitialAd ad;
    /**
     * Held weakly so the adapter does not keep the Activity alive; show falls back to it only when
     * the caller passes null.
     */
    public final WeakReference<Activity> activityRef;

    public PagInterstitialAdapter(Activity activity, AdLoader loader, AdCallback listener, String advPosName, ItemConfig itemConfig) {
        super(loader, listener, advPosName, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }


    @Override
    public void show(Activity activity) {
        // The branches follow getShowState: 1 displays the ad, 0 reports 993004 and anything else
        // (-1) reports 993003, each to the listener.
        int state = getShowState();
        if (state == 1) {
            try {
                if (activity == null) {
                    activity = activityRef.get();
                }
                if (activity != null && !activity.isFinishing()) {
                    // The interaction listener is attached before ad.show so the show event
                    // reaches onAdShowed.
                    ad.setAdInteractionListener(this);
                    ad.show(activity);
                } else {
                    if (listener != null) {
                        listener.onError(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                    }

                }
            } catch (Throwable e) {
                // Any throwable from the SDK is logged and turned into a 993002 error on the
                // listener instead of reaching the caller.
                ZjLogger.logErrorWithStack(platformCode, "show error", e);
                if (listener != null) {
                    ErrorReporter.report(e, platformCode + "_", listener, itemConfig, 993002);
                }
            }
        } else if (state == 0) {
            if (listener != null) {
                listener.onError(itemConfig, 993004, "\u5e7f\u544a\u5df2\u5c55\u793a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
            }
        } else {
            if (listener != null) {
                listener.onError(itemConfig, 993003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
            }
        }
    }

    @Override
    public void loadAd() {
        if (loader != null) {
            // Both flags are cleared first, so getShowState returns -1 until the new ad arrives in
            // handleAdLoaded.
            shown = false;
            loaded = false;
            try {
                // itemConfig.name is passed as the placement id; the outcome comes back
                // asynchronously through onAdLoaded or onError on this object.
                PAGInterstitialAd.loadAd(itemConfig.name, new PAGInterstitialRequest(), this);
            } catch (Throwable e) {
                //防止SDK调用崩溃
                ZjLogger.logErrorWithStack(platformCode, "PAGInterstitialAd.loadAd error", e);
                if (loader != null) {
                    ErrorCallbackReporter.report(e,  platformCode + "_", loader, itemConfig, 992002);
                }
            }
        }
    }


    @Override
    public void onAdLoaded(PAGInterstitialAd pagAd) {
        handleAdLoaded(pagAd);
    }

    /**
     * A null ad from the SDK is treated as a failure: code 992008 goes to the loader and the same
     * code and message go to AdReporter.
     */
    public void handleAdLoaded(PAGInterstitialAd pagAd) {
        if (loader != null) {
            if (pagAd != null) {
                ad = pagAd;
                loaded = true;
                loader.onLoaded(itemConfig, this);
            } else {
                loader.onFailure(itemConfig, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                AdReporter.report(itemConfig, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            }
        }
    }

    public final int getShowState() {
        return ad != null && loaded ? (shown ? 0 : 1) : -1; //返回1可以广告展示，0已展示过，-1未加载
    }

    @Override
    public void onAdShowed() {
        if (listener != null) {
            listener.onShow(itemConfig);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    @Override
    public void onAdDismissed() {
        if (listener != null) {
            // onInfo with a null payload is sent before onClose, so listeners see both in that
            // order.
            listener.onInfo(itemConfig, null);
            listener.onClose(itemConfig);
        }
    }

    @Override
    public void onError(int i, String s) {
        // Load errors pass the SDK's own code and message to both the loader and AdReporter; with
        // no loader the error is dropped.
        if (loader != null) {
            loader.onFailure(itemConfig, i, s);
            AdReporter.report(itemConfig, 4, i, s);
        }
    }
}
