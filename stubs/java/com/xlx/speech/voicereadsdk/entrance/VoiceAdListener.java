// Stand-in for the XLX voice-reading ad SDK playback listener (com.xlx.speech.voicereadsdk.entrance.VoiceAdListener). Reward callbacks have come in
// several forms over the SDK's versions; the stand-in gives them all, so a listener hears the one it implements.
package com.xlx.speech.voicereadsdk.entrance;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public interface VoiceAdListener {
    void onAdShow();

    void onAdClose();

    void onAdError(int code);

    default AdReward getRewardInfo(float coinAmount, AdReward reward, int id) {
        return reward;
    }

    default AdReward getRewardInfo(float coinAmount, AdReward reward, int id, boolean isSmall) {
        return getRewardInfo(coinAmount, reward, id);
    }

    default void onRewardVerify(String taskId, float coinAmount, int id, boolean isSmall) {
    }

    default void onRewardVerify(String rewardType, String rewardAmount, String errorMsg) {
    }
}
