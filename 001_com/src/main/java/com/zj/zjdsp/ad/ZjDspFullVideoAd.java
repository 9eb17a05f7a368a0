/*
 * Public full-screen video ad that wraps a VideoAdImpl from AdFactory.createFullVideoAd and
 * forwards each call to it. It reports through ZjDspRewardVideoAdListener, the same listener type
 * the reward video class takes. The bidding methods pass eCPM values and exposure-failure reasons
 * straight through. The shake, falling-view, slide and download-confirm switches are also
 * forwarded unchanged.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;

import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.VideoAdImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

public class ZjDspFullVideoAd {
    private final VideoAdImpl delegate;

    /**
     * If creation throws, the error goes to ExceptionHandler and onRewardVideoAdError fires with
     * INIT_FAILED inside the constructor. The delegate then stays null for the life of the object.
     */
    public ZjDspFullVideoAd(Activity activity, String adUnitId, ZjDspRewardVideoAdListener listener) {
        VideoAdImpl delegate = null;
        try {
            delegate = AdFactory.createFullVideoAd(activity, adUnitId, listener);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onRewardVideoAdError(AdErrors.INIT_FAILED);
        }
        this.delegate = delegate;
    }

    /**
     * Returns false when there is no delegate, so an object whose construction failed always reads
     * as not valid.
     */
    public boolean isValid() {
        boolean ret = false;
        if (delegate != null) ret = delegate.isValid();
        return ret;
    }

    public void loadAd() {
        if (delegate != null) delegate.loadAd();
    }

    public void setAppId(String appId) {
        if (delegate != null) delegate.setAppId(appId);
    }

    public void setVolumeOn(boolean isVolumeOn) {
        if (delegate != null) delegate.setVolumeOn(isVolumeOn);
    }

    public void showAd() {
        // The delegate always receives a null Activity here.
        if (delegate != null) delegate.showAd(null);
    }

    /**
     * Falls back to 0 when the delegate is missing, for example after a creation failure.
     */
    public int getEcpm() {
        return delegate != null ? delegate.getEcpm() : 0;
    }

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
