// Stand-in for the Octopus ad SDK interstitial manager: a show calls shown and closed.
package com.alratec.group.manager;

import android.app.Activity;
import android.content.Context;

import com.alratec.group.InterstitialAdListener;

public class InterstitialAdManager extends StandInAdManager {
    private final InterstitialAdListener listener;

    public InterstitialAdManager(Context context, String placementId, InterstitialAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        }, new FailCall() {
            @Override
            public void run(int code) {
                listener.onAdFailed(code);
            }
        });
    }

    public void showAd(Activity activity) {
        if (!isLoaded()) {
            listener.onAdFailed(NO_AD);
            return;
        }
        loaded = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                listener.onAdClosed();
            }
        });
    }
}
