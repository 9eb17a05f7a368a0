// Stand-in for the ZJ ad SDK host's content video handle (com.zj.zjsdk.api.i.IContentV2), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface IContentV2 {
    void loadAd();
}
