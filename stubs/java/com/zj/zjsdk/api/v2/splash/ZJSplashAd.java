// Stand-in for the ZJ ad SDK host's v2 splash ad (com.zj.zjsdk.api.v2.splash.ZJSplashAd), implemented by
// the plug-in.
package com.zj.zjsdk.api.v2.splash;

import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.ZJRewardListener;

public abstract class ZJSplashAd {
    public abstract void setAdInteractionListener(ZJSplashAdInteractionListener listener);

    public abstract void setRewardListener(ZJRewardListener listener);

    public abstract int getECPM();

    public abstract void win(int secondPrice);

    public abstract void lose(int winEcpm, String adnId, String lossNotificationUrl);

    public abstract void show(ViewGroup container);
}
