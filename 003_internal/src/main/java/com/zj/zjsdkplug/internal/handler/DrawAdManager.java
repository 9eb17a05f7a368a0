package com.zj.zjsdkplug.internal.handler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjNativeMovieAdListener;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;
import com.zj.zjsdkplug.internal.adapter.NativeMovieAd;

/**
 * Actions 12 and 13: a draw (full-screen video) ad, over the whole window (12) or in a box of the
 * given size and place (13); hidden or removed on request (7 when there is nothing to hide or
 * remove). Results on the action's channel: 1 error, 2 loaded, 3 shown, 4 clicked, 8 skipped, 9
 * completed.
 */
public class DrawAdManager {
    /**
     * Shared by actions 12 and 13: one draw ad at a time, so a hide or remove on either acts on
     * whichever is up.
     */
    public static FrameLayout container;

    public static int handle(ActionContext actionContext, ActionParams actionParams) {
        return show(actionContext, actionParams, 12, true);
    }

    public static int handleInView(ActionContext actionContext, ActionParams actionParams) {
        return show(actionContext, actionParams, 13, false);
    }

    private static int show(final ActionContext actionContext, ActionParams actionParams, final int channel, boolean fullScreen) {
        if (actionParams.remove || actionParams.hide) {
            // There is nothing to act on when the ad was never shown, was already removed, or was
            // taken out of its parent elsewhere.
            if (container == null || container.getParent() == null) {
                return 7;
            }
            if (actionParams.remove) {
                ((ViewGroup) container.getParent()).removeView(container);
                // Cleared so the next show builds a new container and loads a new ad.
                container = null;
            } else {
                // Hidden only: the ad stays in place, and the next show reveals it without
                // loading.
                container.setVisibility(View.GONE);
            }
            return 0;
        }
        // A show while a container exists only makes it visible; the new size, place, mode and ad
        // id are not used.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            return 0;
        }
        container = new FrameLayout(actionContext.activity);
        ViewGroup.MarginLayoutParams layoutParams = fullScreen
                ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.MarginLayoutParams(actionParams.width, actionParams.height);
        if (!fullScreen) {
            // Only the left and top margins place the box; right and bottom stay 0.
            layoutParams.setMargins(actionParams.marginLeft, actionParams.marginTop, 0, 0);
        }
        container.setLayoutParams(layoutParams);
        actionContext.addView(container);
        new NativeMovieAd(actionContext.activity, actionParams.adId, container, new ZjNativeMovieAdListener() {
            @Override
            public void onZjAdLoad() {
                actionContext.sendResult(channel, ActionContext.buildResult(2));
            }

            @Override
            public void onZjAdShown() {
                actionContext.sendResult(channel, ActionContext.buildResult(3));
            }

            @Override
            public void onZjAdClicked() {
                actionContext.sendResult(channel, ActionContext.buildResult(4));
            }

            @Override
            public void onZjVideoSkip() {
                actionContext.sendResult(channel, ActionContext.buildResult(8));
            }

            @Override
            public void onZjVideoCompleted() {
                actionContext.sendResult(channel, ActionContext.buildResult(9));
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                actionContext.sendResult(channel, ActionContext.buildResult(1, error));
            }
        }).loadAd(1, fullScreen);
        // 0 only means the request was taken; the ad's outcome comes later on the channel.
        return 0;
    }
}
