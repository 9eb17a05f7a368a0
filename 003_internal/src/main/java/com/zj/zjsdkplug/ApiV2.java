package com.zj.zjsdkplug;

import android.app.Activity;

import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdkplug.internal.adwrap.InterstitialAdWrapper;
import com.zj.zjsdkplug.internal.adwrap.RewardedAdWrapper;
import com.zj.zjsdkplug.internal.adwrap.SplashAdWrapper;

import org.json.JSONObject;

/**
 * The plug-in's second entry (the v2 API): each call builds the ad's wrapper and starts its load;
 * the load listener receives the ready ad.
 */
public class ApiV2 {
    /**
     * Holds no state of its own; each call builds a new wrapper, so ads never share one.
     */
    private static final ApiV2 INSTANCE = new ApiV2();

    public static ApiV2 getInstance() {
        return INSTANCE;
    }

    public void rewardedAd(Activity activity, String adId, String userId, String userName, String extra, boolean hcExp, int hcFlags,
                           ZJRewardedAdLoadListener listener, int count) {
        new RewardedAdWrapper(activity, adId, userId, userName, extra, hcExp, hcFlags, listener, count).loadAd();
    }

    public void interstitialAd(Activity activity, String adId, String userId, boolean fullScreen, int hcFlags, ZJInterstitialAdLoadListener listener) {
        // The flag after hcFlags is always the opposite of fullScreen.
        new InterstitialAdWrapper(activity, adId, fullScreen, hcFlags, !fullScreen, listener).loadAd();
    }

    /**
     * The options may set "full_screen" and "flags".
     */
    public void interstitialAd(Activity activity, String adId, String userId, String extra, JSONObject options, ZJInterstitialAdLoadListener listener) {
        // Null options, or missing keys, give a non-full-screen interstitial with flags 0.
        boolean fullScreen = options != null && options.optBoolean("full_screen");
        int flags = options != null ? options.optInt("flags") : 0;
        interstitialAd(activity, adId, userId, fullScreen, flags, listener);
    }

    public void splashAd(Activity activity, String adId, int width, int height, ZJSplashAdLoadListener listener) {
        // The splash starts with fetchAd, not loadAd; width and height go on unchanged.
        new SplashAdWrapper(activity, adId, width, height, listener).fetchAd();
    }
}
