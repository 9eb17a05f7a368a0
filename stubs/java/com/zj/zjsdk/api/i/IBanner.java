// Stand-in for the ZJ ad SDK host's banner handle (com.zj.zjsdk.api.i.IBanner), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjSize;

public interface IBanner {
    void loadAd(int refresh, ViewGroup container, ZjSize expectSize);

    void loadAd(int refresh, ViewGroup container, ZjSize expectSize, ViewGroup.LayoutParams layoutParams);

    int getECPM();

    void destroy();
}
