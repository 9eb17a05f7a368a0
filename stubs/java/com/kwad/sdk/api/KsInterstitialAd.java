// Stand-in for the Kuaishou ad SDK interstitial (com.kwad.sdk.api.KsInterstitialAd): a show reports shown, then closed and dismissed.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long posId;
    private AdInteractionListener listener;
    private boolean shown;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** 0: no bid price. */
    public int getECPM() {
        return 0;
    }

    public void setBidEcpm(long ecpm, long secondEcpm) {
        setBidEcpm((int) ecpm, (int) secondEcpm);
    }

    public void setBidEcpm(int ecpm, int secondEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                // Closes straight after the show, without waiting for the user to close it.
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
    }
}
