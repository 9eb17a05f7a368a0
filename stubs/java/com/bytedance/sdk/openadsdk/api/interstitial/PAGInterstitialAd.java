// Stand-in for the Pangle (PAG) ad SDK interstitial (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd): a load answers an ad
// for a non-empty placement id; a show reports shown and dismissed.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PAGInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    private PAGInterstitialAdInteractionListener listener;
    private boolean shown;

    private PAGInterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public static void loadAd(final String placementId, PAGInterstitialRequest request, final PAGInterstitialAdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(20001, "no ad for an empty placement id");
                } else {
                    listener.onAdLoaded(new PAGInterstitialAd(placementId));
                }
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShowed();
                listener.onAdDismissed();
            }
        });
    }
}
