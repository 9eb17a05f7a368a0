// Stand-in for the Sigmob ad SDK interstitial (com.sigmob.windad.interstitial.WindInterstitialAd): a show plays start, end and close.
// The (Activity, request) constructor, setWindInterstitialAdListener, loadAd, isReady, show(Activity,
// HashMap) and destroy are also reached by reflection.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindInterstitialAd extends StandInAd {
    private WindInterstitialAdListener listener;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        super(request.placementId);
    }

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this(request);
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoadSuccess(placementId);
                listener.onInterstitialAdPreLoadSuccess(placementId);
            }
        }, new NoAd() {
            @Override
            public void run(WindAdError error) {
                listener.onInterstitialAdLoadError(error, placementId);
            }
        });
    }

    public void show(HashMap<String, Object> options) {
        if (!ready) {
            final WindAdError error = new WindAdError(600101, "no loaded ad to show");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdPlayStart(placementId);
                listener.onInterstitialAdPlayEnd(placementId);
                listener.onInterstitialAdClosed(placementId);
            }
        });
    }

    public void show(Activity activity, HashMap<String, Object> options) {
        show(options);
    }
}
