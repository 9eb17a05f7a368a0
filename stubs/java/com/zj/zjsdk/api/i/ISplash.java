// Stand-in for the ZJ ad SDK host's splash handle (com.zj.zjsdk.api.i.ISplash), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdRewardListener;

public interface ISplash {
    void fetchAdOnly();

    void fetchAndShowIn(ViewGroup container);

    void showAd(ViewGroup container);

    void setSize(int width, int height);

    int getECPM();

    void setRewardListener(ZjAdRewardListener rewardListener);

    boolean checkAndRequestPermission();

    boolean hasAllPermissionsGranted(int requestCode, int[] grantResults);
}
