/*
 * Public banner-ad wrapper that gets a BannerAdImpl from AdFactory and forwards each call to it,
 * turning every call into a no-op if creation failed. The container given to setBannerContainer is
 * only stored here and reaches the delegate when showAd runs.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.BannerAdImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

public class ZjDspBannerAd {
    private ViewGroup bannerContainer;
    private final BannerAdImpl delegate;

    /**
     * A creation error is caught, passed to ExceptionHandler and reported to the listener as
     * INIT_FAILED before the constructor returns. The listener must therefore be non-null, and it
     * hears of the failure before the caller holds this object.
     */
    public ZjDspBannerAd(Activity activity, String adUnitId, ZjDspBannerAdListener listener) {
        BannerAdImpl delegate = null;
        try {
            delegate = AdFactory.createBannerAd(activity, adUnitId, listener);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onBannerAdError(AdErrors.INIT_FAILED);
        }
        this.delegate = delegate;
    }

    public void loadAd() {
        if (delegate != null) delegate.loadAd();
    }

    public void setAppId(String appId) {
        if (delegate != null) delegate.setAppId(appId);
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void showAd() {
        // Like the other methods this does nothing if construction failed;
        // call setBannerContainer first or a null container is passed.
        if (delegate != null) delegate.showAd(bannerContainer);
    }

    public void isDownloadConfirm(boolean confirm) {
        if (delegate != null) delegate.isDownloadConfirm(confirm);
    }
}
