// Stand-in for the Octopus ad SDK reward video manager: a show calls shown, complete, rewarded and closed.
package com.alratec.group.manager;

import android.app.Activity;
import android.content.Context;

import com.alratec.group.RewardedVideoAdListener;

public class RewardedVideoAdManager extends StandInAdManager {
    private RewardedVideoAdListener listener;
    private String userId;
    private String extra;

    public RewardedVideoAdManager(Context context, String placementId, RewardedVideoAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoaded();
                listener.onRewardVideoCached(true);
            }
        }, new FailCall() {
            @Override
            public void run(int code) {
                listener.onRewardVideoAdFailedToLoad(code);
            }
        });
    }

    public void showAd(Activity activity) {
        if (!isLoaded()) {
            listener.onRewardVideoAdFailedToLoad(NO_AD);
            return;
        }
        loaded = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdShown();
                listener.onRewardVideoAdComplete();
                listener.onRewarded();
                listener.onRewardVideoAdClosed();
            }
        });
    }
}
