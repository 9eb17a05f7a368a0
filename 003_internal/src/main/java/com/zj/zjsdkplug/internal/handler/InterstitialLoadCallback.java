/*
 * Receives the interstitial load result. On success it reports 2, attaches the interaction relay
 * and shows the ad in the context's activity. On failure it reports 1 with the error code and
 * message. actionType is the code every report is sent under.
 */
package com.zj.zjsdkplug.internal.handler;

import android.support.annotation.NonNull;

import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class InterstitialLoadCallback implements ZJInterstitialAdLoadListener {

    public final int actionType;
    public final ActionContext context;

    public InterstitialLoadCallback(ActionContext context, int actionType) {
        this.context = context;
        this.actionType = actionType;
    }

    @Override
    public void onError(int code, @NonNull String msg) {
        context.sendResult(actionType, ActionContext.buildResult(1, code, msg));
    }

    @Override
    public void onAdLoaded(@NonNull Object object) {
        // The cast sits outside any try. An object of another type throws ClassCastException here,
        // before anything is reported.
        ZJInterstitialAd zjInterstitialAd = (ZJInterstitialAd) object;
        showLoadedAd(zjInterstitialAd);
    }

    public void showLoadedAd(@NonNull ZJInterstitialAd zjInterstitialAd) {
        context.sendResult(actionType, ActionContext.buildResult(2));
        // Exceptions from wiring or showing are only logged. By then the host has already received
        // 2 and gets no error report.
        try {
            zjInterstitialAd.setAdInteractionListener(new InterstitialInteractionCallback(this));
            zjInterstitialAd.show(context.activity);
        } catch (Throwable th) {
            ZjLogger.logNonSdkException(th);
        }
    }
}
