/*
 * Loads an interstitial video ad for one placement and relays its listener calls to an
 * AdEventCallback as named events. Both entry points build an InterstitialVideoAd with the same
 * forwarding listener and reward listener, call loadAd(true), and show the ad from onZjAdLoaded.
 * They differ in the last constructor flag, and loadOnly also emits "onZjAdLoaded" before showing.
 * Errors are logged under the "H5Page" tag and forwarded with only the message text.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdkplug.internal.content2.InterstitialVideoAd;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.webview.AdEventCallback;

import java.lang.ref.WeakReference;

public class InterstitialAdHandler {
    private final WeakReference<Activity> activityRef;
    private final String adId;
    private final AdEventCallback callback;
    /**
     * Assigned before loadAd so the onZjAdLoaded listener can reach it to call showAd; each entry
     * point replaces it.
     */
    private InterstitialVideoAd interstitialAd;

    public InterstitialAdHandler(WeakReference<Activity> activityRef, String adId, AdEventCallback callback) {
        this.activityRef = activityRef;
        this.adId = adId;
        this.callback = callback;
    }

    public void loadAndShow() {
        // activityRef.get() is read once here and returns null if the Activity has already been
        // collected.
        this.interstitialAd = new InterstitialVideoAd(this.activityRef.get(), this.adId,
                new ZjInterstitialAdListener() {
                    public void onZjAdClicked() {
                        InterstitialAdHandler.this.callback.onEvent("onZjAdClicked", "");
                    }

                    public void onZjAdShow() {
                        InterstitialAdHandler.this.callback.onEvent("onZjAdShow", "");
                    }

                    public void onZjAdError(ZjAdError error) {
                        Logger.log("H5Page", "onZJAdError: " + error.getErrorCode() + " | " + error.getErrorMsg());
                        InterstitialAdHandler.this.callback.onEvent("onZjAdError", error.getErrorMsg());
                    }

                    public void onZjAdClosed() {
                        InterstitialAdHandler.this.callback.onEvent("onZjAdClosed", "");
                    }

                    public void onZjAdLoaded() {
                        InterstitialAdHandler.this.interstitialAd.showAd();
                    }
                }, false);
        // Reward events carry the placement id as payload rather than an empty string, so the
        // receiver can tell which placement paid out.
        this.interstitialAd.setRewardListener(new ZjAdRewardListener() {
            public void onZjAdReward() {
                InterstitialAdHandler.this.callback.onEvent("onZjAdReward", InterstitialAdHandler.this.adId);
            }
        });
        // Loading begins only after both the ad listener and the reward listener are attached.
        this.interstitialAd.loadAd(true);
    }

    public void loadOnly() {
        this.interstitialAd = new InterstitialVideoAd(this.activityRef.get(), this.adId, new ZjInterstitialAdListener() {
            public void onZjAdClicked() {
                InterstitialAdHandler.this.callback.onEvent("onZjAdClicked", "");
            }

            public void onZjAdShow() {
                InterstitialAdHandler.this.callback.onEvent("onZjAdShow", "");
            }

            public void onZjAdError(ZjAdError error) {
                Logger.log("H5Page", "onZJAdError: " + error.getErrorCode() + " | " + error.getErrorMsg());
                InterstitialAdHandler.this.callback.onEvent("onZjAdError", error.getErrorMsg());
            }

            public void onZjAdClosed() {
                InterstitialAdHandler.this.callback.onEvent("onZjAdClosed", "");
            }

            // Unlike loadAndShow, receivers get "onZjAdLoaded" first; the ad is then shown the
            // same way.
            public void onZjAdLoaded() {
                InterstitialAdHandler.this.callback.onEvent("onZjAdLoaded", "");
                InterstitialAdHandler.this.interstitialAd.showAd();
            }
        }, true);
        this.interstitialAd.setRewardListener(new ZjAdRewardListener() {
            public void onZjAdReward() {
                InterstitialAdHandler.this.callback.onEvent("onZjAdReward", InterstitialAdHandler.this.adId);
            }
        });
        this.interstitialAd.loadAd(true);
    }
}
