// Stand-in for the Windmill (ToBid) ad SDK interstitial (com.windmill.sdk.interstitial.WMInterstitialAd): a show plays start, end and close.
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.StandInAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMInterstitialAd extends StandInAd {
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(int code, String message) {
        listener.onInterstitialAdLoadError(new WindMillError(code, message), placementId);
    }

    public void show(Activity activity, HashMap<String, String> options) {
        answerShow();
    }

    @Override
    protected void shown() {
        AdInfo info = new AdInfo(placementId);
        // In this stub these callbacks follow at once, while the real SDK waits for playback and a
        // close.
        listener.onInterstitialAdPlayStart(info);
        listener.onInterstitialAdPlayEnd(info);
        listener.onInterstitialAdClosed(info);
    }

    @Override
    protected void showFailed(int code, String message) {
        listener.onInterstitialAdPlayError(new WindMillError(code, message), placementId);
    }
}
