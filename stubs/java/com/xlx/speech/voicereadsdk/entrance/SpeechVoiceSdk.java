// Stand-in for the XLX voice-reading ad SDK entry (com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk): a load answers a voice ad for a non-empty
// resource id; a show plays it through show, reward and close.
package com.xlx.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;

public class SpeechVoiceSdk {
    private static String appId;

    public static synchronized void init(Context context, String appId, String appKey) {
        SpeechVoiceSdk.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AdManager MANAGER = new AdManager();

    public static AdManager getAdManger() {
        return MANAGER;
    }

    public static class AdManager {
        private AdSlot loaded;

        public void loadVoiceAd(Context context, final AdSlot slot, final VoiceAdLoadListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(slot.resourceId)) {
                        listener.onAdLoadError(40000, "no ad for an empty resource id");
                        return;
                    }
                    loaded = slot;
                    listener.onAdLoadSuccess(slot.resourceId);
                    listener.onAdLoadSuccess(1f, 1, 1);
                }
            });
        }

        public void showVoiceAd(Activity activity, final VoiceAdListener listener) {
            final AdSlot slot = loaded;
            loaded = null;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (slot == null) {
                        listener.onAdError(40001);
                        return;
                    }
                    listener.onAdShow();
                    AdReward reward = listener.getRewardInfo(1f, new AdReward(1f), 1, false);
                    String amount = reward != null ? String.valueOf(reward.getRewardCount()) : "1";
                    listener.onRewardVerify(slot.resourceId, 1f, 1, false);
                    listener.onRewardVerify("coin", amount, "");
                    listener.onAdClose();
                }
            });
        }
    }
}
