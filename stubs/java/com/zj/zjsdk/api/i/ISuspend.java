// Stand-in for the ZJ ad SDK host's floating handle (com.zj.zjsdk.api.i.ISuspend), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface ISuspend {
    void loadAd();
}
