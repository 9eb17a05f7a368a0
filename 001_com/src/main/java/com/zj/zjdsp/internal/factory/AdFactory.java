package com.zj.zjdsp.internal.factory;

import android.app.Activity;

import com.zj.zjdsp.ad.ZjDspBannerAdListener;
import com.zj.zjdsp.ad.ZjDspFeedAdProvider;
import com.zj.zjdsp.ad.ZjDspFeedFullVideoAdProvider;
import com.zj.zjdsp.ad.ZjDspInterstitialAdListener;
import com.zj.zjdsp.ad.ZjDspNativeAdProvider;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.ZjDspSplashAdListener;
import com.zj.zjdsp.internal.impl.BannerAdImpl;
import com.zj.zjdsp.internal.impl.FeedAdProviderImpl;
import com.zj.zjdsp.internal.impl.FeedFullVideoAdProviderImpl;
import com.zj.zjdsp.internal.impl.InterstitialAdImpl;
import com.zj.zjdsp.internal.impl.NativeAdProviderImpl;
import com.zj.zjdsp.internal.impl.SplashAdImpl;
import com.zj.zjdsp.internal.impl.VideoAdImpl;

/**
 * Makes the implementation behind each public ZjDsp ad class.
 */
public class AdFactory {

    /**
     * Reward and full-screen video share VideoAdImpl. The flag is true for reward and false for
     * full-screen.
     */
    public static VideoAdImpl createRewardVideoAd(Activity activity, String adUnitId, ZjDspRewardVideoAdListener listener) {
        return new VideoAdImpl(activity, adUnitId, listener, true);
    }

    public static VideoAdImpl createFullVideoAd(Activity activity, String adUnitId, ZjDspRewardVideoAdListener listener) {
        return new VideoAdImpl(activity, adUnitId, listener, false);
    }

    public static InterstitialAdImpl createInterstitialAd(Activity activity, String adUnitId, ZjDspInterstitialAdListener listener) {
        return new InterstitialAdImpl(activity, adUnitId, listener);
    }

    /**
     * fetchDelay is passed on unchanged.
     */
    public static SplashAdImpl createSplashAd(Activity activity, String adUnitId, ZjDspSplashAdListener listener, int fetchDelay) {
        return new SplashAdImpl(activity, adUnitId, listener, fetchDelay);
    }

    public static BannerAdImpl createBannerAd(Activity activity, String adUnitId, ZjDspBannerAdListener listener) {
        return new BannerAdImpl(activity, adUnitId, listener);
    }

    public static NativeAdProviderImpl createNativeAdProvider(Activity activity, String adUnitId, ZjDspNativeAdProvider.NativeAdProviderListener listener) {
        return new NativeAdProviderImpl(activity, adUnitId, listener);
    }

    /**
     * Feed providers hold the activity only through a weak reference. Once the activity has been
     * collected, render reports ACTIVITY_NULL instead of building a view.
     */
    public static FeedAdProviderImpl createFeedAdProvider(Activity activity, String adUnitId, ZjDspFeedAdProvider.FeedAdProviderListener listener) {
        return new FeedAdProviderImpl(activity, adUnitId, listener);
    }

    public static FeedFullVideoAdProviderImpl createFeedFullVideoAdProvider(Activity activity, String adUnitId, ZjDspFeedFullVideoAdProvider.FeedFullVideoAdProviderListener listener) {
        return new FeedFullVideoAdProviderImpl(activity, adUnitId, listener);
    }
}
