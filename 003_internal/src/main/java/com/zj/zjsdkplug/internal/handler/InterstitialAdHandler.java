/*
 * Requests an interstitial through ApiV2 with a load callback tagged 2 for the full-screen form
 * and 3 otherwise. Every later result therefore carries the action code that started it.
 */
package com.zj.zjsdkplug.internal.handler;

import com.zj.zjsdkplug.ApiV2;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;

public class InterstitialAdHandler {

    public static void showInterstitial(ActionContext actionContext, ActionParams actionParams, boolean fullScreen) {
        int nonClickableContentSize = fullScreen ? 2 : 3;
        ApiV2.getInstance().interstitialAd(actionContext.activity, actionParams.adId, actionParams.userId, actionParams.extra, actionParams.options, new InterstitialLoadCallback(actionContext, nonClickableContentSize));
    }
}
