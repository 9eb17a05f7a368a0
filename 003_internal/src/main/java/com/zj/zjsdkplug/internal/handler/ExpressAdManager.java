/*
 * Places one express ad box over the activity on request, shows it again, hides it or removes it,
 * and keeps that box in the static container so later calls can find it. A show request builds a
 * FrameLayout with the size and offset given in the params, adds it through the ActionContext, and
 * starts a NativeExpressAdLoader that fills it. Each loader callback is forwarded to the caller as
 * a result on channel 8. Every call shares the one box, so a show in a different activity moves
 * the reference to a newly built box.
 */
package com.zj.zjsdkplug.internal.handler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeExpressAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;
import com.zj.zjsdkplug.internal.adapter.NativeExpressAdLoader;

/**
 * Action 8: an express (feed) ad in a box of the given size and place over the window, hidden or
 * removed on request. Returns 7 when there is nothing to hide or remove. Results on channel 8: 1
 * error, 2 loaded, 3 shown, 4 clicked, 6 closed.
 */
public class ExpressAdManager {
    public static final int CHANNEL = 8;
    /**
     * The only box this class manages. It is null until the first show and again after a remove. A
     * hide leaves it set, so the next show in the same activity reuses it.
     */
    public static FrameLayout container;

    public static int handle(final ActionContext actionContext, final ActionParams actionParams) {
        if (actionParams.remove || actionParams.hide) {
            // Hide and remove both return 7 when the box was never made, was already removed, or
            // has no parent.
            if (container == null || container.getParent() == null) {
                return 7;
            }
            if (actionParams.remove) {
                ((ViewGroup) container.getParent()).removeView(container);
                container = null;
            } else {
                container.setVisibility(View.GONE);
            }
            return 0;
        }
        // In the same activity, a hidden box is made visible again and no second ad is loaded. A
        // box from another activity fails this test, so a new box is built.
        if (container != null && container.getContext() == actionContext.activity) {
            container.setVisibility(View.VISIBLE);
            return 0;
        }
        container = new FrameLayout(actionContext.activity);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(actionParams.width, actionParams.height);
        // Only the left and top margins are set, so width and height fix the box's size and the
        // margins place its top-left corner inside the parent.
        layoutParams.setMargins(actionParams.marginLeft, actionParams.marginTop, 0, 0);
        container.setLayoutParams(layoutParams);
        actionContext.addView(container);
        new NativeExpressAdLoader(actionContext.activity, actionParams.adId, container, new ZjNativeExpressAdListener() {
            @Override
            public void onZjAdLoaded() {
                actionContext.sendResult(CHANNEL, ActionContext.buildResult(2));
            }

            @Override
            public void onZjAdShow() {
                actionContext.sendResult(CHANNEL, ActionContext.buildResult(3));
            }

            @Override
            public void onZjAdClicked() {
                actionContext.sendResult(CHANNEL, ActionContext.buildResult(4));
            }

            @Override
            public void onZjAdClosed() {
                actionContext.sendResult(CHANNEL, ActionContext.buildResult(6));
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                actionContext.sendResult(CHANNEL, ActionContext.buildResult(1, error));
            }
        }).loadAd(new ZjSize(0, 0), false, 0);
        // Returns 0 as soon as loading starts. Whether the ad loads or fails arrives later,
        // through the channel results sent by the listener.
        return 0;
    }
}
