/*
 * Adapts the callbacks of a SplashAd to the v2 splash load, interaction and reward listeners. The
 * constructor builds the holder with this wrapper as its listener and sets its size, and fetchAd
 * starts a fetch without showing. On load, the load listener gets an anonymous ZJSplashAd once and
 * is then dropped. The caller shows it into a ViewGroup and may attach interaction and reward
 * listeners. Tick-over and dismissal both count as close. Close, or an error after loading, clears
 * every field.
 */
package com.zj.zjsdkplug.internal.adwrap;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdk.ad.ZjSplashAdListener;
import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdkplug.internal.adapter.SplashAd;

/**
 * 描述:开屏广告
 */
public class SplashAdWrapper implements ZjSplashAdListener, ZjAdRewardListener {
    public SplashAd adHolder;
    public ZJSplashAdLoadListener loadListener;
    public ZJSplashAdInteractionListener interactionListener;
    public ZJRewardListener rewardListener;

    public SplashAdWrapper(Activity mActivity, String adId, int vW, int vH, ZJSplashAdLoadListener listener) {
        loadListener = listener;
        adHolder = new SplashAd(mActivity, adId, this);
        adHolder.setSize(vW, vH);
    }

    @Override
    public void onZjAdLoaded() {
        if (loadListener != null) {
            loadListener.onAdLoaded(new ZJSplashAd() {
                public void setAdInteractionListener(ZJSplashAdInteractionListener interactionListener) {
                    if (interactionListener != null) {
                        SplashAdWrapper.this.interactionListener = interactionListener;
                    }
                }

                // The wrapper registers itself as the holder's reward listener only here, so
                // onZjAdReward can reach the caller only after this call; nothing happens once the
                // holder is cleared.
                public void setRewardListener(@NonNull final ZJRewardListener listener) {
                    if (adHolder != null) {
                        rewardListener = listener;
                        adHolder.setRewardListener(SplashAdWrapper.this);
                    }
                }

                public int getECPM() {
                    // Returns -1 once the holder has been cleared.
                    return adHolder != null ? adHolder.getECPM() : -1;
                }

                public void win(int secondPrice) {

                }

                public void lose(int winEcpm, String adnId, String lossWinNotificationUrl) {

                }

                public void show(ViewGroup viewGroup) {
                    if (adHolder != null) {
                        adHolder.showAd(viewGroup);
                    }
                }
            });
            // Dropping the load listener routes later errors to the interaction listener as show
            // errors.
            loadListener = null;
        }
    }

    @Override
    public void onZjAdError(ZjAdError adError) {
        // A load listener still present means no ad was handed out, so the error is a load
        // failure, reported once; the return keeps it from also reaching the interaction listener.
        if (loadListener != null) {
            loadListener.onError(adError.getErrorCode(), adError.getErrorMsg());
            loadListener = null;
            return;
        }
        if (interactionListener != null) {
            interactionListener.onSplashAdShowError(adError.getErrorCode(), adError.getErrorMsg());
            clearFields();
        }
    }

    @Override
    public void onZjAdTickOver() {
        // Fields are cleared only when an interaction listener was attached; otherwise the holder
        // and listeners stay set.
        if (interactionListener != null) {
            interactionListener.onSplashAdClose();
            clearFields();
        }
    }

    @Override
    public void onZjAdShow() {
        if (interactionListener != null) {
            interactionListener.onSplashAdShow();
        }
    }

    @Override
    public void onZjAdClicked() {
        if (interactionListener != null) {
            interactionListener.onSplashAdClick();
        }
    }

    @Override
    public void onZjAdDismissed() {
        // Dismissal is reported as close, the same as tick-over, so callers see one close event
        // either way.
        if (interactionListener != null) {
            interactionListener.onSplashAdClose();
            clearFields();
        }
    }

    public void onZjAdLoadTimeOut() {

    }

    public final void clearFields() {
        adHolder = null;
        loadListener = null;
        interactionListener = null;
        rewardListener = null;
    }

    /**
     * Must run before clearFields nulls adHolder, since it is dereferenced without a check.
     */
    public void fetchAd() {
        adHolder.fetchAdOnly();
    }

    @Override
    public void onZjAdReward() {
        if (rewardListener != null) {
            // The splash reward callback carries no order id, so null is passed on.
            rewardListener.onRewardVerify(null);
        }
    }
}
