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

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdLoadSuccess(placementId);
                listener.onRewardAdPreLoadSuccess(placementId);
            }
        }, new NoAd() {
            @Override
            public void run(WindAdError error) {
                listener.onRewardAdLoadError(error, placementId);
            }
        });
    }

    public void show(HashMap<String, Object> options) {
        if (!ready) {
            final WindAdError error = new WindAdError(600101, "no loaded ad to show");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardAdPlayError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdPlayStart(placementId);
                listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
                listener.onRewardAdPlayEnd(placementId);
                listener.onRewardAdClosed(placementId);
            }
        });
    }
}
