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
     * All three fire at once, with no playback. The real SDK closes only when the user does.
     */
    @Override
    protected void shown() {
        listener.onInterstitialAdPlayStart(placementId);
        listener.onInterstitialAdPlayEnd(placementId);
        listener.onInterstitialAdClosed(placementId);
    }

    @Override
    protected void showFailed(int code, String message) {
        listener.onInterstitialAdPlayError(new WindAdError(code, message), placementId);
    }

    public void show(Activity activity, HashMap<String, Object> options) {
        show(options);
    }
}
