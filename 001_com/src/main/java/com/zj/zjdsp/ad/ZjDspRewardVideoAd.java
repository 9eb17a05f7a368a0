/*
 * Public reward video ad that wraps a VideoAdImpl from AdFactory.createRewardVideoAd and guards
 * each call with a null check on it. Callers can set reward options and volume, load, check
 * isValid and then show with an Activity. Bidding values, exposure-failure reports and the shake,
 * slide, falling-view and download-confirm switches are forwarded unchanged.
 */
package com.zj.zjdsp.ad;

import android.app.Activity;

import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.factory.AdFactory;
import com.zj.zjdsp.internal.impl.VideoAdImpl;
import com.zj.zjdsp.internal.util.ExceptionHandler;

public class ZjDspRewardVideoAd {
    private final VideoAdImpl delegate;

    /**
     * If creation throws, ExceptionHandler receives the error and onRewardVideoAdError fires with
     * INIT_FAILED inside the constructor. From then on every method is a no-op, isValid returns
     * false and getEcpm returns 0.
     */
    public ZjDspRewardVideoAd(Activity activity, String adUnitId, ZjDspRewardVideoAdListener listener) {
        VideoAdImpl delegate = null;
        try {
            delegate = AdFactory.createRewardVideoAd(activity, adUnitId, listener);
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
            listener.onRewardVideoAdError(AdErrors.INIT_FAILED);
        }
        this.delegate = delegate;
    }

    /**
     * A missing delegate yields false rather than an exception.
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

    /**
     * The options object is handed to the delegate as it stands, with no field checked here.
     */
    public void setRewardOptions(RewardOptions rewardOptions) {
        if (delegate != null) delegate.setRewardOptions(rewardOptions);
    }

    public void setVolumeOn(boolean isVolumeOn) {
        if (delegate != null) delegate.setVolumeOn(isVolumeOn);
    }

    /**
     * Named showAD; the given Activity goes straight to the delegate's showAd.
     */
    public void showAD(Activity activity) {
        if (delegate != null) delegate.showAd(activity);
    }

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

    /**
     * Plain holder with public mutable fields. The strings stay null and rewardAmount stays -1
     * unless the caller sets them before passing the object to setRewardOptions.
     */
    public static class RewardOptions {
        public String userId = null;
        public int rewardAmount = -1;
        public String rewardName = null;
        public String extraData = null;
    }
}
