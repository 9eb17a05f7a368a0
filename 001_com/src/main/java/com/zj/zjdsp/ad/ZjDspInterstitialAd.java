package com.zj.zjdsp.ad;

import android.app.Activity;

import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.InterstitialAdImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

/**
 * Interstitial facade; every call quietly does nothing if the factory threw.
 */
public class ZjDspInterstitialAd {
    private final InterstitialAdImpl delegate;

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

    public void showAd() {
        // Delegates with a null Activity; use the overload to supply one explicitly.
        showAd(null);
    }

    public void showAd(Activity activity) {
        if (delegate != null) delegate.showAd(activity);
    }
}
