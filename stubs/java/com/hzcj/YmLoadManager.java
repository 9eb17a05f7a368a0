// Stand-in for the Ym ad SDK loader (com.hzcj.YmLoadManager): every load answers ads for a non-empty position id and error 40001 (no
// ad) for an empty one.
package com.hzcj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YmLoadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int NO_AD = 40001;

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onSplashAdLoad(YmSplashAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(YmInterstitialAd ad);
    }

    public interface FeedListNativeAdListener {
        void onError(int code, String msg);

        void onFeedListNativeAdLoad(List<YmFeedListNativeAd> ads);
    }

    public void loadSplashAd(Activity activity, final YmScene scene, final SplashAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scene.getPosId())) {
                    listener.onError(NO_AD, "no ad for an empty position id");
                } else {
                    listener.onSplashAdLoad(new YmSplashAd(scene.getPosId()));
                }
            }
        });
    }

    public void loadInterstitialAd(Activity activity, final YmScene scene, final InterstitialAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scene.getPosId())) {
                    listener.onError(NO_AD, "no ad for an empty position id");
                } else {
                    listener.onInterstitialAdLoad(new YmInterstitialAd(scene.getPosId()));
                }
            }
        });
    }

    public void loadFeedListNativeAd(final YmScene scene, final FeedListNativeAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scene.getPosId())) {
                    listener.onError(NO_AD, "no ad for an empty position id");
                    return;
                }
                List<YmFeedListNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.getAdCount()); i++) {
                    ads.add(new YmFeedListNativeAd(scene.getPosId(), i));
                }
                listener.onFeedListNativeAdLoad(ads);
            }
        });
    }
}
