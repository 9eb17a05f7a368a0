// Stand-in for the ZJ ad SDK host's interstitial handle (com.zj.zjsdk.api.i.IInterstitial), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdRewardListener;

public interface IInterstitial {
    void loadAd(boolean muted);

    void showAd();

    void showAd(Activity activity);

    void showAsPopup();

    int getECPM();

    void setRewardListener(ZjAdRewardListener listener);
}
