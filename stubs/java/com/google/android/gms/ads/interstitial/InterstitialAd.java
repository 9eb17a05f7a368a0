// Stand-in for the Google Mobile Ads (AdMob) SDK interstitial ad (com.google.android.gms.ads.interstitial.InterstitialAd): see FullScreenAd for what a load and a show answer.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        answer(adUnitId, new InterstitialAd(adUnitId), new Answer<InterstitialAd>() {
            @Override
            public void loaded(InterstitialAd ad) {
                callback.onAdLoaded(ad);
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity) {
        present(null);
    }
}
