/*
 * Relays the events of a shown interstitial to the host under the action code held by the load
 * callback that created it: 4 on click, 7 on close, 3 on show, and 1 with code and message on a
 * show error.
 */
package com.zj.zjsdkplug.internal.handler;

import android.support.annotation.NonNull;

import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;
import com.zj.zjsdkplug.internal.action.ActionContext;

public class InterstitialInteractionCallback implements ZJInterstitialAdInteractionListener {

    /**
     * Reads context and action code from this object, so the load and interaction stages report
     * under the same code.
     */
    public final InterstitialLoadCallback outer;

    public InterstitialInteractionCallback(InterstitialLoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onInterstitialAdClick() {
        outer.context.sendResult(outer.actionType, ActionContext.buildResult(4));
    }

    @Override
    public void onInterstitialAdClose() {
        outer.context.sendResult(outer.actionType, ActionContext.buildResult(7));
    }

    @Override
    public void onInterstitialAdShow() {
        outer.context.sendResult(outer.actionType, ActionContext.buildResult(3));
    }

    @Override
    public void onInterstitialAdShowError(int code, @NonNull String msg) {
        outer.context.sendResult(outer.actionType, ActionContext.buildResult(1, code, msg));
    }
}
