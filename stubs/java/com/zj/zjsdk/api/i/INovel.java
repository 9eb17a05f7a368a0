// Stand-in for the ZJ ad SDK host's novel handle (com.zj.zjsdk.api.i.INovel), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface INovel {
    void loadAd(String novelId);
}
