/*
 * Wraps an InterstitialAdImpl so that both interstitial and full-screen video ads can be loaded
 * and shown through the ZJInterstitialAd API. The constructor uses isInterstitial to pick one of
 * two event listeners and hands it to the impl, and loadAd then starts loading. Once the ad is
 * ready, the one-shot loadListener receives a ZJInterstitialAd from buildAd, and later show, click
 * and close events go to the interaction listener set on that ad. An error before readiness goes
 * to loadListener, and an error after it goes to the interaction listener. Closing the ad, or a
 * show error, drops every reference.
 */
package com.zj.zjsdkplug.internal.adwrap;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdk.ad.ZjFullScreenVideoAdListener;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdImpl;

/**
 * 描述:定义一个基类的插屏广告，用于和插屏广告、全屏视频广告同时兼容
 */
public class InterstitialAdWrapper {
    /**
     * Set to null by clearListeners, so every method of the built ad checks it before use.
     */
    public InterstitialAdImpl adHolder;
    /**
     * Passed to the impl when loading starts; it is separate from isInterstitial, which only
     * chooses the listener type.
     */
    public final boolean fullScreen;
    /**
     * Used once: it is set to null after the first ready or error event, and whether it is null
     * decides if an error counts as a load error or a show error.
     */
    public ZJInterstitialAdLoadListener loadListener;
    public ZJInterstitialAdInteractionListener interactionListener;
    public ZjInterstitialAdListener interstitialListener;
    public ZjFullScreenVideoAdListener fullScreenListener;
    public ZJRewardListener rewardListener;

    public InterstitialAdWrapper(Activity mActivity, String adId, boolean isFullScreen, int hcFlags, boolean isInterstitial,
                                 ZJInterstitialAdLoadListener loadListener) {
        this.fullScreen = isFullScreen;
        this.loadListener = loadListener;
        // The listener callbacks read the fields when an event arrives, so loadListener must
        // already be assigned here for a ready event to reach it.
        adHolder = new InterstitialAdImpl(mActivity, adId, createListener(isInterstitial), isInterstitial);
        adHolder.setFlags(hcFlags);
    }

    /**
     * 生成插屏广告监听器
     */
    public final Object createListener(boolean isInterstitial) {
        Object ret;
        if (isInterstitial) {
            interstitialListener = new ZjInterstitialAdListener() {
                @Override
                public void onZjAdLoaded() {
                    if (loadListener != null) {
                        // The listener is copied and the field cleared before the call, so a
                        // repeated ready event, even one raised from inside onAdLoaded, delivers
                        // the ad only once.
                        ZJInterstitialAdLoadListener listener = loadListener;
                        loadListener = null;
                        listener.onAdLoaded(buildAd());
                    }
                }

                @Override
                public void onZjAdError(ZjAdError adError) {
                    // Example: an error while loading calls loadListener.onError and returns; an
                    // error after the ad was delivered, when an interaction listener is set,
                    // reports a show error and then clears everything.
                    if (loadListener != null) {
                        loadListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        loadListener = null;
                        return;
                    }
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdShowError(adError.getErrorCode(), adError.getErrorMsg());
                        clearListeners();
                    }
                }

                @Override
                public void onZjAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdShow();
                    }
                }

                @Override
                public void onZjAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdClick();
                    }
                }

                @Override
                public void onZjAdClosed() {
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdClose();
                    }
                    // Clears even when no interaction listener was set, so the wrapper is finished
                    // after any close.
                    clearListeners();
                }
            };
            ret = interstitialListener;
        } else {
            fullScreenListener = new ZjFullScreenVideoAdListener() {
                // A full-screen ad is not reported when it loads; it is reported once its video is
                // cached.
                @Override
                public void onZjAdLoaded() {
                }

                @Override
                public void onZjAdError(ZjAdError adError) {
                    if (loadListener != null) {
                        loadListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        loadListener = null;
                        return;
                    }
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdShowError(adError.getErrorCode(), adError.getErrorMsg());
                        clearListeners();
                    }
                }

                @Override
                public void onZjAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdShow();
                    }
                }

                @Override
                public void onZjAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdClick();
                    }
                }

                @Override
                public void onZjAdClosed() {
                    if (interactionListener != null) {
                        interactionListener.onInterstitialAdClose();
                    }
                    clearListeners();
                }

                @Override
                public void onZjAdVideoCached() {
                    // For full-screen video, readiness means the video is cached, and the same
                    // one-shot hand-off as the interstitial path is used.
                    if (loadListener != null) {
                        ZJInterstitialAdLoadListener listener = loadListener;
                        loadListener = null;
                        listener.onAdLoaded(buildAd());
                    }
                }

                @Override
                public void onZjAdVideoComplete() {
                }
            };
            ret = fullScreenListener;
        }
        return ret;
    }

    /**
     * After this call the built ad's show and setRewardListener do nothing and getECPM returns -1.
     */
    public final void clearListeners() {
        adHolder = null;
        interstitialListener = null;
        fullScreenListener = null;
        loadListener = null;
        interactionListener = null;
        rewardListener = null;
    }

    @NonNull
    public final ZJInterstitialAd buildAd() {
        return new ZJInterstitialAd() {
            @Override
            public void setAdInteractionListener(ZJInterstitialAdInteractionListener interactionListener) {
                // A null argument is ignored and leaves the previous listener in place.
                if (interactionListener != null) {
                    InterstitialAdWrapper.this.interactionListener = interactionListener;
                }
            }

            @Override
            public void setRewardListener(@NonNull final ZJRewardListener listener) {
                // Registers only while the impl still exists; each impl reward event becomes
                // onRewardVerify(null) on the latest reward listener.
                if (adHolder != null) {
                    rewardListener = listener;
                    adHolder.setRewardListener(new ZjAdRewardListener() {
                        @Override
                        public void onZjAdReward() {
                            if (rewardListener != null) {
                                rewardListener.onRewardVerify(null);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void show(@NonNull Activity activity) {
                if (adHolder != null) {
                    adHolder.showAd(activity);
                }
            }

            public int getECPM() {
                // Returns -1 once the impl has been cleared by a close or an error.
                return adHolder != null ? adHolder.getECPM() : -1;
            }

            public void win(int secondPrice) {

            }

            public void lose(int winEcpm, String adnId, String lossWinNotificationUrl) {

            }
        };
    }

    /**
     * Needs adHolder, so it must be called before any close or error has cleared it.
     */
    public void loadAd() {
        adHolder.loadAd(fullScreen);
    }
}
