/*
 * Wraps one full-screen video ad slot from the KsAdSDK in the shared AdAdapter contract. loadAd
 * checks the activity, the SDK load manager and a numeric slot id, then starts a request. The
 * nested LoadListener receives the result, stores the first returned ad on the adapter, sets
 * loaded and tells the loader. show must only follow that success; it registers the adapter itself
 * as interaction listener, so play, click, error and dismiss events flow back to the callback. The
 * bidding methods read and report ecpm against the stored ad and do nothing while no ad is loaded.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Serves both as the adapter handed to the loader and as the playback listener of the ad it shows.
 */
public class FullScreenVideoAdapter extends AdAdapter implements BiddingAd, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Holds the price passed to notifyBidResult on a won bid; stays 0 until then, which is what
     * getCachedEcpm returns.
     */
    public int ecpm;
    /**
     * Set only by LoadListener on a successful load; while it is null, show reports an error and
     * the bidding methods skip their work.
     */
    public KsFullScreenVideoAd fullScreenAd;
    public static final String EMPTY = "";

    public FullScreenVideoAdapter(Activity activity, AdLoader loader, AdCallback callback, String extra,
            ItemConfig itemConfig) {
        super(activity, loader, callback, extra, itemConfig);
    }

    @Override
    public void loadAd() {
        // Without a loader there is nowhere to report success or failure, so the request is
        // dropped silently.
        if (loader == null) return;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            return;
        }

        KsLoadManager loadManager;
        if ((loadManager = KsAdSDK.getLoadManager()) == null) {
            this.loader.onFailure(itemConfig, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
            return;
        }

        // The slot name must parse as a long because the scene builder takes a numeric id; for
        // example "123" passes, while "abc" fails here with 992007 before any request is made.
        long itemName;
        try {
            itemName = Long.parseLong(itemConfig.name);
        } catch (NumberFormatException nfe) {
            this.loader.onFailure(itemConfig, 992007, "\u6e20\u9053\u914d\u7f6e\u9519\u8bef");
            return;
        }

        // Any throwable from building the scene or starting the load is logged and turned into a
        // loader failure, so the loader still hears back when the request cannot start.
        try {
            KsScene scene = new KsScene.Builder(itemName).build();
            loadManager.loadFullScreenVideoAd(scene, new LoadListener(this));
        } catch (Throwable throwable) {
            ZjLogger.logErrorWithStack("-105", "loadFullScreenVideoAd error", throwable);
            ErrorCallbackReporter.report(throwable, "-105_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void show(ViewGroup adContainer) {
        if (null != fullScreenAd && fullScreenAd.isAdEnable()) {
            try {
                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
                // Registering before showing ensures the start, click, error and dismiss events of
                // this display reach the callback.
                fullScreenAd.setFullScreenVideoAdInteractionListener(this);
                fullScreenAd.showFullScreenVideoAd(activityRef.get(), config);
            } catch (Throwable throwable) {
                ZjLogger.logErrorWithStack("-105", "showFullScreenVideoAd error", throwable);
                if (null != callback)
                    ErrorReporter.report(throwable, "", callback, itemConfig, 993002);
            }
        } else {
            // Reached when nothing is loaded or the loaded ad reports that it can no longer be
            // shown.
            if (null != callback)
                callback.onError(itemConfig, 993003, "");
        }
    }

    @Override
    public void onAdClicked() {
        if (null != callback)
            callback.onClick(itemConfig);
    }

    @Override
    public void onVideoPlayStart() {
        // The start of playback is treated as the exposure, so onShow and onInfo fire here rather
        // than in show.
        if (null != callback) {
            callback.onShow(itemConfig);
            callback.onInfo(itemConfig, null);
        }
    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onVideoPlayError(int i, int i1) {
        if (null != callback) {
            callback.onError(itemConfig, 993006, "onVideoPlayError:" + i + "|" + i1);
            // The first SDK code is reported as the code and the second as text.
            AdReporter.report(itemConfig, 4, i, Integer.toString(i1));
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onPageDismiss() {
        if (null != callback)
            callback.onClose(itemConfig);
    }

    @Override
    public int getCachedEcpm() {
        return ecpm;
    }

    @Override
    public void notifyBidResult(boolean bidSuccess, int ecpm, int secondEcpm, int payTime, int winEcpm) {
        try {
            if (fullScreenAd != null) {
                // A win records the price and passes both this ad's price and the second price to
                // the ad; a loss reports an exposure failure built from the winning price, pay
                // time and this ad's price.
                if (bidSuccess) {
                    this.ecpm = ecpm;
                    try {
                        fullScreenAd.setBidEcpm(ecpm, secondEcpm);
                    } catch (Throwable t) {
                        // fall back to a reflective call on the ad
                        try {
                            Method method = fullScreenAd.getClass().getDeclaredMethod("", int.class);
                            method.invoke(fullScreenAd, secondEcpm);
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    Pair<Integer, AdExposureFailedReason> pair =
                            BiddingCodes.buildExposureFailedKs(winEcpm, payTime, ecpm);
                    fullScreenAd.reportAdExposureFailed(pair.first, pair.second);
                }
            }
        } catch (Throwable t) {
            // Failures in bidding feedback are only logged, so they never propagate to the caller.
            ZjLogger.logWarnWithStack("-105", "", t);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (fullScreenAd != null) return fullScreenAd.getECPM();
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack("-105", "", t);
        }
        // -2 is returned when no ad is loaded or when reading its price threw.
        return -2;
    }

    @Override
    public String getPosId() {
        if (itemConfig != null) return itemConfig.name;
        return EMPTY;
    }

    /**
     * Reaches the adapter through an explicit reference; every result goes through the adapter's
     * loader, and nothing is reported when that loader is null.
     */
    public static class LoadListener implements KsLoadManager.FullScreenVideoAdListener {
        public final FullScreenVideoAdapter adapter;

        public LoadListener(FullScreenVideoAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onError(int i, String s) {
            if (adapter.loader != null) {
                adapter.loader.onFailure(adapter.itemConfig, i, s);
                AdReporter.report(adapter.itemConfig, 4, i, s);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
            // Only the first ad in the list is used; a null or empty list or a null first entry
            // falls through to the failure below.
            if (list != null && list.size() > 0) {
                KsFullScreenVideoAd fullScreenAd = list.get(0);
                if (fullScreenAd != null && adapter.loader != null) {
                    adapter.fullScreenAd = fullScreenAd;
                    adapter.loaded = true;
                    adapter.loader.onLoaded(adapter.itemConfig, adapter);
                    return;
                }
            }
            if (adapter.loader != null) {
                adapter.loader.onFailure(adapter.itemConfig, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            }
        }

        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

        }

        @Override
        public void onRequestResult(int i) {

        }
    }
}
