// Stand-in for the Windmill (ToBid) ad SDK reward video (com.windmill.sdk.reward.WMRewardAd): a show plays start, reward, end and close.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.StandInAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd extends StandInAd {
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request.placementId);
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(int code, String message) {
        listener.onVideoAdLoadError(new WindMillError(code, message), placementId);
    }

    public void show(Activity activity, HashMap<String, String> options) {
        answerShow();
    }

    @Override
    protected void shown() {
        AdInfo info = new AdInfo(placementId);
        // In this stub all four follow at once, while the real SDK waits for playback and the
        // user's close.
        listener.onVideoAdPlayStart(info);
        listener.onVideoRewarded(info, new WMRewardInfo(true));
        listener.onVideoAdPlayEnd(info);
        listener.onVideoAdClosed(info);
    }

    @Override
    protected void showFailed(int code, String message) {
        listener.onVideoAdPlayError(new WindMillError(code, message), placementId);
    }
}
