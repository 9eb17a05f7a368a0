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

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdLoadSuccess(placementId);
            }
        }, new NoAd() {
            @Override
            public void run(WindAdError error) {
                listener.onVideoAdLoadError(error, placementId);
            }
        });
    }

    public void show(Activity activity, HashMap<String, Object> options) {
        if (!ready) {
            final WindAdError error = new WindAdError(600101, "no loaded ad to show");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoAdPlayError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPlayStart(placementId);
                listener.onVideoAdPlayEnd(placementId);
                listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
            }
        });
    }
}
