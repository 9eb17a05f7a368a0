// Stand-in for the ZJ ad SDK host's reward video handle (com.zj.zjsdk.api.i.IRewardVideo), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import android.app.Activity;

public interface IRewardVideo {
    void loadAd();

    void showAd();

    void showAd(Activity activity);

    int getECPM();

    int getAdStatus();

    boolean hasShown();

    void setFlags(int flags);

    void setParams(String adCode, String extraMsg, int rewardCount, String rewardName);
}
