/*
 * Public feed-ad loader that wraps a FeedAdProviderImpl from AdFactory and forwards size, app id,
 * download-confirm and load calls to it. Results arrive through FeedAdProviderListener as a list
 * of ZjDspFeedAd or as an error.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;

import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.FeedAdProviderImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

import java.util.List;

public class ZjDspFeedAdProvider {
    private final FeedAdProviderImpl delegate;

    /**
     * If creation throws, the error goes to ExceptionHandler and onFeedAdLoadFailed fires with
     * INIT_FAILED inside the constructor. The delegate then stays null, so every later call on
     * this object does nothing.
     */
    public ZjDspFeedAdProvider(Activity activity, String adUnitId, FeedAdProviderListener listener) {
        FeedAdProviderImpl delegate = null;
        try {
            delegate = AdFactory.createFeedAdProvider(activity, adUnitId, listener);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onFeedAdLoadFailed(AdErrors.INIT_FAILED);
        }
        this.delegate = delegate;
    }

    /**
     * adCount is not checked here, so zero or negative values reach the delegate as given.
     */
    public void loadAd(int adCount) {
        if (delegate != null) delegate.loadAd(adCount);
    }

    public void setAdSize(ZjDspSize size) {
        if (delegate != null) delegate.setAdSize(size);
    }

    public void setAppId(String appId) {
        if (delegate != null) delegate.setAppId(appId);
    }

    public interface FeedAdProviderListener {
        void onFeedAdLoaded(List<ZjDspFeedAd> ad);
        void onFeedAdLoadFailed(ZjDspAdError adError);
    }

    public void isDownloadConfirm(boolean confirm) {
        if (delegate != null) delegate.isDownloadConfirm(confirm);
    }
}
