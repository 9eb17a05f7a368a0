// Stand-in for the ZJ ad SDK host's v2 interstitial ad (com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd),
// implemented by the plug-in.
package com.zj.zjsdk.api.v2.interstitial;

import android.app.Activity;

import com.zj.zjsdk.api.v2.ZJRewardListener;

public abstract class ZJInterstitialAd {
    public abstract void setAdInteractionListener(ZJInterstitialAdInteractionListener listener);

    public abstract void setRewardListener(ZJRewardListener listener);

    public abstract boolean isValid();

    public abstract void show(Activity activity);
}
