// Stand-in for the ZJ ad SDK host's native handle (com.zj.zjsdk.api.i.INative), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface INative {
    void loadAd(boolean rateType);

    void loadAdList(int count, boolean rateType);
}
