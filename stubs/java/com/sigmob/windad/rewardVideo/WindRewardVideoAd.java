// Stand-in for the Sigmob ad SDK reward video (com.sigmob.windad.rewardVideo.WindRewardVideoAd): a show plays start, reward, end and
// close.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindRewardVideoAd extends StandInAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onRewardAdLoadSuccess(placementId);
        listener.onRewardAdPreLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(int code, String message) {
        listener.onRewardAdLoadError(new WindAdError(code, message), placementId);
    }

    public void show(HashMap<String, Object> options) {
        answerShow();
    }

    /**
     * The reward is always granted, with close right after. The real SDK grants it only after
     * enough playback.
     */
    @Override
    protected void shown() {
        listener.onRewardAdPlayStart(placementId);
        listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
        listener.onRewardAdPlayEnd(placementId);
        listener.onRewardAdClosed(placementId);
    }

    @Override
    protected void showFailed(int code, String message) {
        listener.onRewardAdPlayError(new WindAdError(code, message), placementId);
    }
}
