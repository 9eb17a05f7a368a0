// Stand-in for the Sigmob ad SDK new interstitial (com.sigmob.windad.newInterstitial.WindNewInterstitialAd): a show reports shown and
// closed.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindNewInterstitialAd extends StandInAd {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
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
                    listener.onInterstitialAdShowError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShow(placementId);
                listener.onInterstitialAdClosed(placementId);
            }
        });
    }
}
