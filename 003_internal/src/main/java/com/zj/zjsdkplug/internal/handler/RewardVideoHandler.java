package com.zj.zjsdkplug.internal.handler;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdkplug.ApiV2;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;

/**
 * Action 1: loads a reward video for the user and shows it once loaded. Results on channel 1: 1
 * error, 2 loaded, 3 shown, 4 clicked, 5 rewarded (msg: trade id), 6 closed.
 */
public class RewardVideoHandler {
    public static final int CHANNEL = 1;

    public static int handle(final ActionContext actionContext, ActionParams actionParams) {
        // Each call loads a new ad and shows it as soon as it loads.
        ApiV2.getInstance().rewardedAd(actionContext.activity, actionParams.adId, actionParams.userId, "", actionParams.extra, true, 0,
                new ZJRewardedAdLoadListener() {
                    @Override
                    public void onAdLoaded(Object ad) {
                        // Loaded is sent before show is called, so the page sees 2 before 3.
                        actionContext.sendResult(CHANNEL, ActionContext.buildResult(2));
                        ZJRewardedAd rewardedAd = (ZJRewardedAd) ad;
                        // Set before show so that this ad's show, error and reward events reach
                        // the channel.
                        rewardedAd.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
                            @Override
                            public void onRewardedAdShow() {
                                actionContext.sendResult(CHANNEL, ActionContext.buildResult(3));
                            }

                            @Override
                            public void onRewardedAdShowError(int code, String msg) {
                                // Show failures and load failures both report 1, with the
                                // platform's code and message.
                                actionContext.sendResult(CHANNEL, ActionContext.buildResult(1, code, msg));
                            }

                            @Override
                            public void onRewardedAdClick() {
                                actionContext.sendResult(CHANNEL, ActionContext.buildResult(4));
                            }

                            @Override
                            public void onRewardVerify(String tradeId) {
                                // The reward carries code 0 and the trade id as its text.
                                actionContext.sendResult(CHANNEL, ActionContext.buildResult(5, 0, tradeId));
                            }

                            @Override
                            public void onRewardedAdClose() {
                                actionContext.sendResult(CHANNEL, ActionContext.buildResult(6));
                            }
                        });
                        rewardedAd.show(actionContext.activity);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        actionContext.sendResult(CHANNEL, ActionContext.buildResult(1, code, msg));
                    }
                }, 1);
        // Always 0; the outcome comes only on the channel.
        return 0;
    }
}
