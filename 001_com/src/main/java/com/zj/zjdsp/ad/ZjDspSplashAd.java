/*
 * Public splash-ad wrapper around a SplashAdImpl from AdFactory. It clamps fetchDelay before
 * creation and offers separate loadAd and showAd calls plus a combined loadAdAndShow, each
 * forwarded only when the delegate exists.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.SplashAdImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

public class ZjDspSplashAd {
    private final SplashAdImpl delegate;

    public ZjDspSplashAd(Activity activity, String adUnitId, ZjDspSplashAdListener listener, int fetchDelay) {
        SplashAdImpl delegate = null;
        // clamp the delay to the range 2..5
        final int fetchDelay2 = Math.min(Math.max(fetchDelay, 2), 5);
        // For example, a fetchDelay of 0 becomes 2, 3 stays 3 and 10 becomes 5 before the factory
        // sees it. Creation errors go to ExceptionHandler and then to onSplashAdError with
        // INIT_FAILED.
        try {
            delegate = AdFactory.createSplashAd(activity, adUnitId, listener, fetchDelay2);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onSplashAdError(AdErrors.INIT_FAILED);
        }
        this.delegate = delegate;
    }

    public void loadAd() {
        if (delegate != null) delegate.loadAd();
    }

    public void loadAdAndShow(ViewGroup adContainer) {
        if (delegate != null) delegate.loadAdAndShow(adContainer);
    }

    public void setAppId(String appId) {
        if (delegate != null) delegate.setAppId(appId);
    }

    public void showAd(ViewGroup adContainer) {
        if (delegate != null) delegate.showAd(adContainer);
    }
}
