/*
 * Public loader for feed video ads that wraps a FeedFullVideoAdProviderImpl built by AdFactory.
 * Size, app id, download-confirm and load calls are forwarded to it while it exists. Results
 * return through FeedFullVideoAdProviderListener as a list of ZjDspFeedFullVideoAd or as an error.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;

import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.FeedFullVideoAdProviderImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

import java.util.List;

public class ZjDspFeedFullVideoAdProvider {
    private final FeedFullVideoAdProviderImpl delegate;

    /**
     * A creation failure is logged through ExceptionHandler and reported as INIT_FAILED via
     * onFeedAdLoadFailed before the constructor returns. After that every method is a no-op.
     */
    public ZjDspFeedFullVideoAdProvider(Activity activity, String adUnitId, FeedFullVideoAdProviderListener listener) {
        FeedFullVideoAdProviderImpl delegate = null;
        try {
            delegate = AdFactory.createFeedFullVideoAdProvider(activity, adUnitId, listener);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onFeedAdLoadFailed(AdErrors.INIT_FAILED);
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

    /**
     * The failure callback receives both load errors and the INIT_FAILED error raised by the
     * constructor.
     */
    public interface FeedFullVideoAdProviderListener {
        void onFeedAdLoaded(List<ZjDspFeedFullVideoAd> ad);
        void onFeedAdLoadFailed(ZjDspAdError adError);
    }

    public void isDownloadConfirm(boolean confirm) {
        if (delegate != null) delegate.isDownloadConfirm(confirm);
    }
}
