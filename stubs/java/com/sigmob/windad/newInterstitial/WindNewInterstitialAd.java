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

    @Override
    protected void loaded() {
        listener.onInterstitialAdLoadSuccess(placementId);
        listener.onInterstitialAdPreLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(int code, String message) {
        listener.onInterstitialAdLoadError(new WindAdError(code, message), placementId);
    }

    public void show(HashMap<String, Object> options) {
        answerShow();
    }

    /**
     * Show and close fire at once here, unlike the real SDK, which closes when the user does.
     */
    @Override
    protected void shown() {
        listener.onInterstitialAdShow(placementId);
        listener.onInterstitialAdClosed(placementId);
    }

    @Override
    protected void showFailed(int code, String message) {
        listener.onInterstitialAdShowError(new WindAdError(code, message), placementId);
    }
}
