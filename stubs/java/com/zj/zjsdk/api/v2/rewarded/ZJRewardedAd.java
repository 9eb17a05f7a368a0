// Stand-in for the ZJ ad SDK host's v2 rewarded ad (com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd),
// implemented by the plug-in.
package com.zj.zjsdk.api.v2.rewarded;

import android.app.Activity;

public abstract class ZJRewardedAd {
    public abstract void setAdInteractionListener(ZJRewardedAdInteractionListener listener);

    public abstract boolean isValid();

    public abstract void show(Activity activity);
}
