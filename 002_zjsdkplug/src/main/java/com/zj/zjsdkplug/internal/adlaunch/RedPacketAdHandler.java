/*
 * Loads a red-packet ad and reports its lifecycle and rewards to an AdEventCallback. The
 * constructor parses rewardSteps once: a plain number becomes a per-count rate, otherwise the raw
 * string is kept as a ";"-separated table. computeReward serves both the SDK's onGetRewardInfo
 * query and the onZjAdSuccess event, so the amount given to the ad and the amount reported agree.
 * The ad is shown as soon as onZjAdLoad fires.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRedAdListener;
import com.zj.zjsdkplug.internal.content2.RedAd;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.webview.AdEventCallback;

import java.lang.ref.WeakReference;

public class RedPacketAdHandler {
    private final WeakReference<Activity> activityRef;
    private final String rewardSteps;
    private final String adId;
    private final String codeId;
    private final String sceneParam;
    private final AdEventCallback callback;
    private float rewardValue;
    private RedAd redPacketAd;

    public RedPacketAdHandler(WeakReference<Activity> activityRef, String adId, String codeId,
                              String sceneParam, String rewardSteps, AdEventCallback callback) {
        this.activityRef = activityRef;
        this.adId = adId;
        this.codeId = codeId;
        this.sceneParam = sceneParam;
        this.rewardSteps = rewardSteps;
        this.callback = callback;
        try {
            // A table such as "1;2;3" is not a float, so parsing throws and leaves the rate at 0,
            // which sends computeReward to the table branch. A null string also ends at 0.
            this.rewardValue = Float.parseFloat(rewardSteps);
        } catch (NumberFormatException | NullPointerException e) {
            this.rewardValue = 0.0f;
        }
    }

    /**
     * A single number is a per-count reward; otherwise the value is a ";"-separated list
     * indexed by step, where non-multiple rewards past step 1 use the last entry.
     */
    private float computeReward(int count, int step, boolean isMultiple) {
        float reward = 0.0f;
        // A positive rate takes priority over the table: with rewardSteps "5", a count of 3 gives
        // 15.
        if (this.rewardValue > 0.0f) {
            return count * this.rewardValue;
        }
        if (!StringUtils.isNotBlank(this.rewardSteps)) {
            return reward;
        }
        try {
            String[] rewardStr = this.rewardSteps.split(";");
            // With "1;2;3", step 2 takes 2 and a non-multiple step 5 takes the last entry, 3. A
            // multiple step 5 fails the length check and stays 0.
            if (!isMultiple && step > 1) {
                if (rewardStr.length > 0) {
                    reward = Float.parseFloat(rewardStr[rewardStr.length - 1]);
                }
            } else if (rewardStr.length > step - 1) {
                reward = Float.parseFloat(rewardStr[step - 1]);
            }
        } catch (Throwable t) {
        }
        // Any parse failure or bad index ends at 0, for example a non-numeric entry, or step 0
        // with isMultiple, which indexes -1.
        return reward;
    }

    public void load() {
        this.redPacketAd = new RedAd(this.activityRef.get(), this.adId,
                new ZjRedAdListener() {
                    public float onGetRewardInfo(int count, int step, boolean isMultiple) {
                        return RedPacketAdHandler.this.computeReward(count, step, isMultiple);
                    }

                    public void onZjAdShow() {
                        RedPacketAdHandler.this.callback.onEvent("onZjAdShow", "");
                    }

                    // Voice completion is ignored and produces no event.
                    public void onZjVoiceComplete() {
                    }

                    public void onZjAdError(ZjAdError error) {
                        Logger.log("H5Page", "onZjAdError: " + error.getErrorCode() + " | " + error.getErrorMsg());
                        RedPacketAdHandler.this.callback.onEvent("onZjAdError", error.getErrorMsg());
                    }

                    public void onZjAdLoad() {
                        Logger.log("H5Page", "onZjAdLoad: " + RedPacketAdHandler.this.adId);
                        RedPacketAdHandler.this.callback.onEvent("onZjAdLoad", "");
                        // redPacketAd is assigned before loadAd starts, so the load callback can
                        // show it here.
                        RedPacketAdHandler.this.redPacketAd.showAd();
                    }

                    public void onZjAdSuccess(int count, int step, boolean isMultiple) {
                        // The payload is a hand-built JSON string. Its reward comes from the same
                        // computeReward the SDK queried, and float concatenation prints it as, for
                        // example, 15.0.
                        RedPacketAdHandler.this.callback.onEvent("onZjAdReward", "{\"reward\":" +
                                computeReward(count, step, isMultiple) + ",\"step:\":" +
                                step + ",\"isMultipleReward\":" + isMultiple + "}");
                    }

                    public void onZjAdClose() {
                        RedPacketAdHandler.this.callback.onEvent("onZjAdClosed", "");
                    }
                });
        this.redPacketAd.loadAd(this.codeId, this.sceneParam);
    }
}
