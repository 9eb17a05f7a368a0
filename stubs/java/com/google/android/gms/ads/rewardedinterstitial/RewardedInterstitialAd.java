// Stand-in for the Google Mobile Ads (AdMob) SDK rewarded-interstitial ad (com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd): see FullScreenAd for what a load and a show answer.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

public class RewardedInterstitialAd extends FullScreenAd {
    private ServerSideVerificationOptions verificationOptions;
    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedInterstitialAdLoadCallback callback) {
        answer(adUnitId, new RewardedInterstitialAd(adUnitId), new Answer<RewardedInterstitialAd>() {
            @Override
            public void loaded(RewardedInterstitialAd ad) {
                callback.onAdLoaded(ad);
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        // Stored only; the SDK sends these in its server-side reward callback.
        this.verificationOptions = options;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(listener);
    }
}
