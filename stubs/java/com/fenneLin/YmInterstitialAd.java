// Stand-in for the Ym ad SDK interstitial (com.fenneLin.YmInterstitialAd): a show reports shown and closed; show is also reached by
// reflection.
package com.fenneLin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YmInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private InterstitialAdInteractionListener listener;
    private boolean shown;

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdError();
    }

    protected YmInterstitialAd(String posId) {
        this.posId = posId;
    }

    public void setInterstitialAdInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showInterstitialAd(Activity activity) {
        show(activity);
    }

    public void show(Activity activity) {
        if (listener == null) {
            return;
        }
        if (shown) {
            listener.onAdError();
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Closed follows shown at once here, while the SDK's interstitial closes only when
                // the user dismisses it.
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
