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

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdLoadSuccess(placementId);
            }
        }, new NoAd() {
            @Override
            public void run(WindMillError error) {
                listener.onVideoAdLoadError(error, placementId);
            }
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) {
            final WindMillError error = new WindMillError(600101, "no loaded ad to show");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoAdPlayError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        final AdInfo info = new AdInfo(placementId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPlayStart(info);
                listener.onVideoRewarded(info, new WMRewardInfo(true));
                listener.onVideoAdPlayEnd(info);
                listener.onVideoAdClosed(info);
            }
        });
    }
}
