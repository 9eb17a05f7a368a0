// Stand-in for the Sigmob ad SDK older reward video (com.sigmob.windad.rewardedVideo.WindRewardedVideoAd), reached by reflection: a show
// plays start and end, then closes as complete.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindRewardedVideoAd extends StandInAd {
    private WindRewardedVideoAdListener listener;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(int code, String message) {
        listener.onVideoAdLoadError(new WindAdError(code, message), placementId);
    }

    public void show(Activity activity, HashMap<String, Object> options) {
        answerShow();
    }

    /**
     * Always closes as complete at once. The real SDK reports completion only after playback.
     */
    @Override
    protected void shown() {
        listener.onVideoAdPlayStart(placementId);
        listener.onVideoAdPlayEnd(placementId);
        listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
    }

    @Override
    protected void showFailed(int code, String message) {
        listener.onVideoAdPlayError(new WindAdError(code, message), placementId);
    }
}
