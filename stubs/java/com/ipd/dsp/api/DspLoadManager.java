// Stand-in for the IPD DSP ad SDK loader (com.ipd.dsp.api.DspLoadManager): every load answers an ad for a non-empty position id and
// error 10001 (no ad) for an empty one.
package com.ipd.dsp.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipd.dsp.ad.DspExpressVideoAd;
import com.ipd.dsp.ad.DspFullScreenAd;
import com.ipd.dsp.ad.DspInterstitialAd;
import com.ipd.dsp.ad.DspNativeAd;
import com.ipd.dsp.ad.DspNativeExpressAd;
import com.ipd.dsp.ad.DspRewardVideoAd;
import com.ipd.dsp.ad.DspSplashAd;
import com.ipd.dsp.request.DspExpressVideoAdRequest;
import com.ipd.dsp.request.DspFullScreenAdRequest;
import com.ipd.dsp.request.DspInterstitialAdRequest;
import com.ipd.dsp.request.DspNativeAdRequest;
import com.ipd.dsp.request.DspNativeExpressAdRequest;
import com.ipd.dsp.request.DspRewardVideoAdRequest;
import com.ipd.dsp.request.DspSplashAdRequest;

import java.util.Collections;
import java.util.List;

public class DspLoadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int NO_AD = 10001;

    public interface SplashAdListener {
        void onLoadError(int code, String msg);

        void onSplashAdLoad(DspSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onLoadError(int code, String msg);

        void onRewardVideoAdLoad(DspRewardVideoAd ad);
    }

    public interface FullScreenAdListener {
        void onLoadError(int code, String msg);

        void onFullScreenAdLoad(DspFullScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onLoadError(int code, String msg);

        void onInterstitialAdLoad(DspInterstitialAd ad);
    }

    public interface NativeAdListener {
        void onLoadError(int code, String msg);

        void onNativeAdLoad(List<DspNativeAd> ads);
    }

    public interface NativeExpressAdListener {
        void onLoadError(int code, String msg);

        void onNativeExpressAdLoad(List<DspNativeExpressAd> ads);
    }

    public interface ExpressVideoAdListener {
        void onLoadError(int code, String msg);

        void onExpressVideoAdLoad(List<DspExpressVideoAd> ads);
    }

    private interface Answer {
        void loaded();

        void failed(int code, String msg);
    }

    private static void answer(final String posId, final Answer answer) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    answer.failed(NO_AD, "no ad for an empty position id");
                } else {
                    answer.loaded();
                }
            }
        });
    }

    public void loadSplashAd(final DspSplashAdRequest request, final SplashAdListener listener) {
        answer(request.posId, new Answer() {
            public void loaded() {
                listener.onSplashAdLoad(new DspSplashAd(request.posId));
            }

            public void failed(int code, String msg) {
                listener.onLoadError(code, msg);
            }
        });
    }

    public void loadRewardVideoAd(final DspRewardVideoAdRequest request, final RewardVideoAdListener listener) {
        answer(request.posId, new Answer() {
            public void loaded() {
                listener.onRewardVideoAdLoad(new DspRewardVideoAd(request.posId));
            }

            public void failed(int code, String msg) {
                listener.onLoadError(code, msg);
            }
        });
    }

    public void loadFullScreenAd(final DspFullScreenAdRequest request, final FullScreenAdListener listener) {
        answer(request.posId, new Answer() {
            public void loaded() {
                listener.onFullScreenAdLoad(new DspFullScreenAd(request.posId));
            }

            public void failed(int code, String msg) {
                listener.onLoadError(code, msg);
            }
        });
    }

    public void loadInterstitialAd(final DspInterstitialAdRequest request, final InterstitialAdListener listener) {
        answer(request.posId, new Answer() {
            public void loaded() {
                listener.onInterstitialAdLoad(new DspInterstitialAd(request.posId));
            }

            public void failed(int code, String msg) {
                listener.onLoadError(code, msg);
            }
        });
    }

    public void loadNativeAd(final DspNativeAdRequest request, final NativeAdListener listener) {
        answer(request.posId, new Answer() {
            public void loaded() {
                listener.onNativeAdLoad(Collections.singletonList(new DspNativeAd(request.posId)));
            }

            public void failed(int code, String msg) {
                listener.onLoadError(code, msg);
            }
        });
    }

    public void loadNativeExpressAd(final DspNativeExpressAdRequest request, final NativeExpressAdListener listener) {
        answer(request.posId, new Answer() {
            public void loaded() {
                listener.onNativeExpressAdLoad(Collections.singletonList(new DspNativeExpressAd(request.posId)));
            }

            public void failed(int code, String msg) {
                listener.onLoadError(code, msg);
            }
        });
    }

    public void loadExpressVideoAd(final DspExpressVideoAdRequest request, final ExpressVideoAdListener listener) {
        answer(request.posId, new Answer() {
            public void loaded() {
                listener.onExpressVideoAdLoad(Collections.singletonList(new DspExpressVideoAd(request.posId)));
            }

            public void failed(int code, String msg) {
                listener.onLoadError(code, msg);
            }
        });
    }
}
