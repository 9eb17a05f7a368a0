// Stand-in for the Octopus ad SDK custom-style full-screen manager: a show calls shown and closed.
package com.alratec.group.manager;

import android.app.Activity;
import android.content.Context;

import com.alratec.group.NativeAdListener;

public class UnifiedCustomAdManager extends StandInAdManager {
    private final NativeAdListener listener;

    public UnifiedCustomAdManager(Context context, String placementId, NativeAdListener listener, long timeout, int style) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(placeholder());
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
