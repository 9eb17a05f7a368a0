package com.zj.zjdsp.internal.ad;

import android.content.Context;

import com.zj.zjdsp.ad.ZjDspRewardVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.internal.impl.BaseAdImpl;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.report.EventReporter;

/**
 * The reward (or full-screen) video being shown: the page that plays it reports to it, and it
 * tells the app's listener. One at a time.
 */
public class RewardVideoAd {

    public interface StateListener {
        void onStateChanged(String savedState);
    }

    /**
     * The ad whose page is showing. It is read and written only under the class lock.
     */
    private static RewardVideoAd current;

    public final AdInfo adInfo;
    public final ZjDspRewardVideoAdListener listener;
    public final ZjDspRewardVideoAd.RewardOptions rewardOptions;
    public final Context context;
    public StateListener stateListener;

    public RewardVideoAd(Context context, AdInfo adInfo, ZjDspRewardVideoAdListener listener, ZjDspRewardVideoAd.RewardOptions rewardOptions) {
        this.context = context;
        this.adInfo = adInfo;
        this.listener = listener;
        this.rewardOptions = rewardOptions;
    }

    public static synchronized RewardVideoAd getCurrent() {
        return current;
    }

    public static synchronized void setCurrent(RewardVideoAd ad) {
        current = ad;
    }

    /**
     * Errors here come from showing, so they go to the show-error callback rather than the
     * load-error one.
     */
    public void onAdError(ZjDspAdError error) {
        if (listener != null) {
            listener.onRewardVideoAdShowError(error);
        }
    }

    public void onAdShow() {
        EventReporter.report(adInfo, "EVENT_SHOW", null);
        if (listener != null) {
            listener.onRewardVideoAdShow();
        }
    }

    /**
     * The reward reaches the app with the extra data it gave for this load.
     */
    public void onReward() {
        // Null when the app gave no options. The same value goes to the report and to the app.
        String extra = rewardOptions != null ? rewardOptions.extraData : null;
        EventReporter.report(adInfo, "EVENT_REWARD", extra);
        if (listener != null) {
            listener.onRewardVideoAdReward(extra);
        }
    }

    public void onVideoComplete() {
        if (listener != null) {
            listener.onRewardVideoAdVideoComplete();
        }
    }

    public void onAdClose() {
        // Clears current only if it still holds this ad, so closing an older page never drops a
        // newer one.
        synchronized (RewardVideoAd.class) {
            if (current == this) {
                current = null;
            }
        }
        // The app is told only after the slot is cleared, so it may set the next ad from this
        // callback.
        if (listener != null) {
            listener.onRewardVideoAdClose();
        }
    }

    public void onAdClick() {
        EventReporter.report(adInfo, "EVENT_CLICK", null);
        // Does nothing when the ad has no landing page.
        BaseAdImpl.openLanding(context, adInfo);
        if (listener != null) {
            listener.onRewardVideoAdClick();
        }
    }
}
