/*
 * Public native-ad loader that wraps a NativeAdProviderImpl from AdFactory. Load, size, app id and
 * download-confirm calls are forwarded while that delegate exists. Results come back through
 * NativeAdProviderListener as a list of ZjDspNativeAd or as an error.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;

import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.NativeAdProviderImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

import java.util.List;

public class ZjDspNativeAdProvider {
    /**
     * A creation error goes to ExceptionHandler and then to onNativeAdLoadFailed as INIT_FAILED
     * before the constructor returns. The delegate stays null afterwards.
     */
    public ZjDspNativeAdProvider(Activity activity, String adUnitId, NativeAdProviderListener listener) {
        NativeAdProviderImpl delegate = null;
        try {
            delegate = AdFactory.createNativeAdProvider(activity, adUnitId, listener);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onNativeAdLoadFailed(AdErrors.INIT_FAILED);
        }
        this.delegate = delegate;
    }

    public void loadAd(int adCount) {
        if (delegate != null) delegate.loadAd(adCount);
    }

    public void setAdSize(ZjDspSize size) {
        if (delegate != null) delegate.setAdSize(size);
    }

    public void setAppId(String appId) {
        if (delegate != null) delegate.setAppId(appId);
    }

    public interface NativeAdProviderListener {
        void onNativeAdLoaded(List<ZjDspNativeAd> ad);

        void onNativeAdLoadFailed(ZjDspAdError adError);
    }

    /**
     * Although declared after the constructor, this field is still final and assigned exactly once
     * there. It is null when creation failed.
     */
    private final NativeAdProviderImpl delegate;

    public void isDownloadConfirm(boolean confirm) {
        if (delegate != null) delegate.isDownloadConfirm(confirm);
    }
}
