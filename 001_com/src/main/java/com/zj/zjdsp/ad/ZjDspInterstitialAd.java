/*
 * Public interstitial ad wrapping an InterstitialAdImpl from AdFactory, where each method forwards
 * to it only when it exists. Besides load and show, it exposes bidding calls (getEcpm, setBidEcpm,
 * reportAdExposureFailed). Its display switches reach the delegate unchanged.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;

import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.InterstitialAdImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

public class ZjDspInterstitialAd {
    private final InterstitialAdImpl delegate;

    /**
     * A creation error is passed to ExceptionHandler and reported as INIT_FAILED through
     * onInterstitialAdError before the constructor returns. The listener must be non-null for that
     * call.
     */
    public ZjDspInterstitialAd(Activity activity, String adUnitId, ZjDspInterstitialAdListener listener) {
        InterstitialAdImpl delegate = null;
        try {
            delegate = AdFactory.createInterstitialAd(activity, adUnitId, listener);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onInterstitialAdError(AdErrors.INIT_FAILED);
        }
        this.delegate = delegate;
    }

    public void loadAd() {
        if (delegate != null) {
            delegate.loadAd();
        }
    }

    public void setAppId(String appId) {
        if (delegate != null) delegate.setAppId(appId);
    }

    /**
     * The no-argument form forwards a null Activity to the delegate through showAd(Activity).
     */
    public void showAd() {
        showAd(null);
    }

    public void showAd(Activity activity) {
        if (delegate != null) delegate.showAd(activity);
    }

    /**
     * Returns 0 instead of failing when no delegate was created.
     */
    public int getEcpm() {
        return delegate != null ? delegate.getEcpm() : 0;
    }

    /**
     * Both values go straight to the delegate with no check on how ecpm and secondEcpm relate.
     */
    public void setBidEcpm(int ecpm, int secondEcpm) {
        if (delegate != null) delegate.setBidEcpm(ecpm, secondEcpm);
    }

    public void reportAdExposureFailed(Integer code, com.zj.zjdsp.ad.assist.AdExposureFailedReason reason) {
        if (delegate != null) delegate.reportAdExposureFailed(code, reason);
    }

    public void isShakeable(boolean shakeable) {
        if (delegate != null) delegate.isShakeable(shakeable);
    }

    public void setShakeRequireForce(int force) {
        if (delegate != null) delegate.setShakeRequireForce(force);
    }

    public void isDisableFallingView(boolean disable) {
        if (delegate != null) delegate.isDisableFallingView(disable);
    }

    public void isEnableSlideView(boolean enable) {
        if (delegate != null) delegate.isEnableSlideView(enable);
    }

    public void isDownloadConfirm(boolean confirm) {
        if (delegate != null) delegate.isDownloadConfirm(confirm);
    }
}
