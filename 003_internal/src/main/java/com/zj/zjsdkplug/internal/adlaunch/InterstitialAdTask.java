/*
 * Requests an interstitial ad from the ApiV2 singleton and, once it loads, attaches interaction
 * and reward listeners and then shows it on the held activity. Each listener forwards its event to
 * the callback as a string. A show error, a close, a load error or an exception while wiring or
 * showing calls release, which swaps in an empty weak reference and drops the callback. Show,
 * click and reward do not release.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdkplug.ApiV2;
import com.zj.zjsdkplug.internal.callback.AdCallback;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InterstitialAdTask {
    /**
     * Not final, because release replaces it.
     */
    public WeakReference<Activity> activityRef;
    public final String placementId;
    public final String appId;
    public AdCallback callback;

    public InterstitialAdTask(WeakReference<Activity> activityWeakReference,
                              String placementId,
                              String appId,
                              AdCallback callback) {
        this.activityRef = activityWeakReference;
        this.placementId = placementId;
        this.appId = appId;
        this.callback = callback;
    }

    public void showInterstitial() {
        // activityRef.get() is read at call time and returns null if the activity has been
        // collected. false and 0 go to ApiV2 unchanged.
        ApiV2.getInstance().interstitialAd(activityRef.get(), placementId, appId, false, 0, new ZJInterstitialAdLoadListener() {
            // A plain method on the anonymous listener, reached only through onAdLoaded after the
            // cast. The loaded event is sent before any listener is attached.
            public void handleAdLoaded(@NonNull ZJInterstitialAd ad) {
                callback.onEvent("onZjAdLoaded", "");
                try {
                    ad.setAdInteractionListener(new ZJInterstitialAdInteractionListener() {
                        @Override
                        public void onInterstitialAdShow() {
                            callback.onEvent("onZjAdShow", "");
                        }

                        // Show errors send an error event and release the task.
                        @Override
                        public void onInterstitialAdShowError(int code, @NonNull String msg) {
                            callback.onEvent("onZjAdError", msg);
                            release();
                        }

                        @Override
                        public void onInterstitialAdClick() {
                            callback.onEvent("onZjAdClicked", "");
                        }

                        @Override
                        public void onInterstitialAdClose() {
                            callback.onEvent("onZjAdClosed", "");
                            release();
                        }
                    });
                    ad.setRewardListener(new ZJRewardListener() {
                        @Override
                        public void onRewardVerify(@Nullable Map<String, Object> map) {
                            // The reward event carries the placementId, not the contents of the
                            // map.
                            callback.onEvent("onZjAdReward", placementId);
                        }
                    });
                    // Any failure while wiring listeners or showing sends an error event and
                    // releases.
                    ad.show(activityRef.get());
                } catch (Throwable t) {
                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null.
                    callback.onEvent("onZjAdError", String.valueOf(t.getMessage()));
                    release();
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMessage) {
                // The error code goes only to the log; the callback receives just the message.
                ZjLogger.logError("H5Page", "onZJAdError: " + errorCode + " | " + errorMessage);
                callback.onEvent("onZjAdError", errorMessage);
                release();
            }

            @Override
            public void onAdLoaded(@NonNull Object ad) {
                // The loaded object is cast to ZJInterstitialAd; any other type throws
                // ClassCastException here.
                handleAdLoaded((ZJInterstitialAd) ad);
            }
        });
    }

    /**
     * An empty WeakReference is used instead of null, so a later activityRef.get() returns null
     * rather than failing on the field itself.
     */
    public final void release() {
        activityRef = new WeakReference<>(null);
        callback = null;
    }
}
