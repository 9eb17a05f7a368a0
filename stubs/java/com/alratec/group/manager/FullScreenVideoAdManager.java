// Stand-in for the Octopus ad SDK full-screen video manager: a show calls shown, complete and closed.
package com.alratec.group.manager;

import android.app.Activity;
import android.content.Context;

import com.alratec.group.FullScreenVideoAdListener;

public class FullScreenVideoAdManager extends StandInAdManager {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAdManager(Context context, String placementId, FullScreenVideoAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void setAdVersion(int version) {
    }

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                listener.onAdCacheLoaded();
            }
        }, new FailCall() {
            @Override
            public void run(int code) {
                listener.onAdFailedToLoad(code);
            }
        });
    }

    public void showAd(Activity activity) {
        if (!isLoaded()) {
            listener.onAdFailedToLoad(NO_AD);
            return;
        }
        loaded = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                listener.onAdComplete();
                listener.onAdClosed();
            }
        });
    }
}
