/*
 * Adapts the callbacks of a RewardVideoAdLoader to the v2 rewarded load and interaction listeners.
 * The constructor builds the loader with this wrapper as its callback, and loadAd starts it. When
 * the video is cached, the load listener gets an anonymous ZJRewardedAd once and is then dropped.
 * The caller attaches an interaction listener through that ad, and show, click, reward and close
 * events go to it. Close, or an error after loading, clears all three fields, so the ad object
 * goes inert.
 */
package com.zj.zjsdkplug.internal.adwrap;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdkplug.internal.adapter.RewardVideoAdLoader;

/**
 * 描述:激励广告
 */
public class RewardedAdWrapper implements ZjRewardVideoAdListener {
    public RewardVideoAdLoader adHolder;
    public ZJRewardedAdLoadListener loadListener;
    public ZJRewardedAdInteractionListener interactionListener;

    public RewardedAdWrapper(Activity mActivity, String adId, String localUserId, String extra, boolean hcExp, int hcFlags, ZJRewardedAdLoadListener loadListener)  {
        // The short form passes an empty user name and a count of 1.
        this(mActivity, adId, localUserId, "", extra, hcExp, hcFlags, loadListener, 1);
    }

    public RewardedAdWrapper(Activity mActivity, String adId, String localUserId, String userName, String extra, boolean hcExp, int hcFlags, ZJRewardedAdLoadListener loadListener, int count)  {
        this.loadListener = loadListener;
        adHolder = new RewardVideoAdLoader(mActivity, adId, hcExp, this, count);
        adHolder.setParams(localUserId, userName, 0, extra);

        adHolder.setFlags(hcFlags);
    }

    @Override
    public void onZjAdLoaded(String channel) {
    }

    @Override
    public void onZjAdError(ZjAdError adError) {
        // A load listener still present means no ad was handed out yet, so the error is a load
        // failure; nulling it reports it once, and the return keeps the interaction listener from
        // hearing it as a show error.
        if (loadListener != null) {
            loadListener.onError(adError.getErrorCode(), adError.getErrorMsg());
            loadListener = null;
            return;
        }
        if (interactionListener != null) {
            interactionListener.onRewardedAdShowError(adError.getErrorCode(), adError.getErrorMsg());
            clearFields();
        }
    }

    @Override
    public void onZjAdVideoCached() {
        // The ad is handed out here rather than in onZjAdLoaded, which does nothing, so callers
        // only get an ad whose video is cached.
        if (loadListener != null) {
            loadListener.onAdLoaded(new ZJRewardedAd() {
                @Override
                public void setAdInteractionListener(ZJRewardedAdInteractionListener interactionListener) {
                    // A null argument is ignored, so an earlier listener stays attached.
                    if (interactionListener != null) {
                        RewardedAdWrapper.this.interactionListener = interactionListener;
                    }
                }

                @Override
                public boolean isValid() {
                    // After clearFields the holder is null, so a closed ad reports invalid.
                    return adHolder != null && adHolder.getAdStatus() == 1;
                }

                public int getECPM() {
                    // Returns -1 once the holder has been cleared.
                    return adHolder != null ? adHolder.getECPM() : -1;
                }

                public void win(int secondPrice) {

                }

                public void lose(int winEcpm, String adnId, String lossWinNotificationUrl) {

                }

                @Override
                public void show(@NonNull Activity context) {
                    if (adHolder != null) {
                        adHolder.showAd(context);
                    }
                }
            });
            // Dropping the load listener routes later errors to the interaction listener instead.
            loadListener = null;
        }
    }

    @Override
    public void onZjAdVideoComplete() {
    }

    @Override
    public void onZjAdShow() {
        if (interactionListener != null) {
            interactionListener.onRewardedAdShow();
        }
    }

    public void onZjAdShowError(ZjAdError adError) {
    }

    @Override
    public void onZjAdClick() {
        if (interactionListener != null) {
            interactionListener.onRewardedAdClick();
        }
    }

    @Override
    public void onZjAdReward(String orderId) {
        if (interactionListener != null) {
            interactionListener.onRewardVerify(orderId);
        }
    }

    @Override
    public void onZjAdClose() {
        if (interactionListener != null) {
            interactionListener.onRewardedAdClose();
        }
        // Clearing happens even without an interaction listener, so every later call on the ad
        // object becomes a no-op.
        clearFields();
    }

    @Override
    public void onZjAdTradeId(String tradeId, String extra, boolean success) {

    }

    public final void clearFields() {
        adHolder = null;
        loadListener = null;
        interactionListener = null;
    }

    /**
     * Must run before close or an error clears adHolder, since it is dereferenced without a check.
     */
    public void loadAd() {
        adHolder.loadAd();
    }
}
