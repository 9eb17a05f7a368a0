// Stand-in for the IPD DSP ad SDK interstitial (com.ipd.dsp.ad.DspInterstitialAd): a show reports shown and closed.
package com.ipd.dsp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class DspInterstitialAd extends DspAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private InteractionListener listener;
    private boolean shown;

    public interface InteractionListener {
        void onInterstitialAdShow();

        void onInterstitialAdClick();

        void onInterstitialAdClose();

        void onInterstitialAdError(int code, String msg);
    }

    public DspInterstitialAd(String posId) {
        super(posId);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (shown) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdError(10002, "the ad has already been shown");
                }
            });
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShow();
                listener.onInterstitialAdClose();
            }
        });
    }
}
