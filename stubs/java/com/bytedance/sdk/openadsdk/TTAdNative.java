// Stand-in for the Pangle (CSJ) ad SDK loader (com.bytedance.sdk.openadsdk.TTAdNative): every load answers ads for a non-empty code id and
// error 20001 (no ad) for an empty one.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int NO_AD = 20001;

    private final Context context;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface CSJSplashAdListener {
        default void onSplashLoadSuccess() {
        }

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean invalid(AdSlot slot) {
        return slot == null || TextUtils.isEmpty(slot.getCodeId());
    }

    /**
     * The timeout is ignored and onTimeout is never called here, while the real SDK gives up when
     * the timeout runs out.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(slot)) {
                    listener.onError(NO_AD, "no ad for an empty code id");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(slot)) {
                    listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad for an empty code id"));
                    return;
                }
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new CSJSplashAd(context, slot.getCodeId()));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(slot)) {
                    listener.onError(NO_AD, "no ad for an empty code id");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId(), slot.getUserID());
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(slot)) {
                    listener.onError(NO_AD, "no ad for an empty code id");
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "Pangle ad");
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "Pangle banner");
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "Pangle draw ad");
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final String label) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(slot)) {
                    listener.onError(NO_AD, "no ad for an empty code id");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // Exactly max(1, adCount) ads arrive, so 0 gives one ad and 3 gives three; the
                // real SDK may return fewer.
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new TTNativeExpressAd(context, label + " " + slot.getCodeId()));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
