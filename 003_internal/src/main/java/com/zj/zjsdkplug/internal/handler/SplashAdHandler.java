package com.zj.zjsdkplug.internal.handler;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdkplug.ApiV2;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;

/**
 * Action 7: loads a splash and shows it over the whole window; the splash's view goes away when
 * it closes. Results on channel 7: 1 error, 2 loaded, 3 shown, 4 clicked, 6 closed.
 */
public class SplashAdHandler {
    public static final int CHANNEL = 7;

    /**
     * Returns nothing; every outcome, including a load failure, arrives on CHANNEL.
     */
    public static void handle(final ActionContext actionContext, ActionParams actionParams) {
        // Covers the whole window; it is final because the listeners below remove it.
        final FrameLayout container = new FrameLayout(actionContext.activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ApiV2.getInstance().splashAd(actionContext.activity, actionParams.adId, actionParams.width, actionParams.height, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(ZJSplashAd ad) {
                actionContext.sendResult(CHANNEL, ActionContext.buildResult(2));
                ad.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                    @Override
                    public void onSplashAdShow() {
                        actionContext.sendResult(CHANNEL, ActionContext.buildResult(3));
                    }

                    @Override
                    public void onSplashAdShowError(int code, String msg) {
                        // Removed first so a failed splash leaves no empty cover over the window.
                        remove(container);
                        actionContext.sendResult(CHANNEL, ActionContext.buildResult(1, code, msg));
                    }

                    @Override
                    public void onSplashAdClick() {
                        actionContext.sendResult(CHANNEL, ActionContext.buildResult(4));
                    }

                    @Override
                    public void onSplashAdClose() {
                        remove(container);
                        actionContext.sendResult(CHANNEL, ActionContext.buildResult(6));
                    }
                });
                // Added only after loading, so a load failure leaves nothing to remove. The
                // listener is set before show.
                actionContext.addView(container);
                ad.show(container);
            }

            @Override
            public void onError(int code, String msg) {
                actionContext.sendResult(CHANNEL, ActionContext.buildResult(1, code, msg));
            }
        });
    }

    private static void remove(ViewGroup container) {
        // Only while still attached, so a close after an error, or a second close, does nothing.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
