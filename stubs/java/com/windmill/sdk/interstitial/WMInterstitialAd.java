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

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoadSuccess(placementId);
            }
        }, new NoAd() {
            @Override
            public void run(WindMillError error) {
                listener.onInterstitialAdLoadError(error, placementId);
            }
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) {
            final WindMillError error = new WindMillError(600101, "no loaded ad to show");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        final AdInfo info = new AdInfo(placementId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdPlayStart(info);
                listener.onInterstitialAdPlayEnd(info);
                listener.onInterstitialAdClosed(info);
            }
        });
    }
}
