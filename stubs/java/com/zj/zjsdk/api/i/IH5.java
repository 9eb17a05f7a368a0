// Stand-in for the ZJ ad SDK host's H5 page handle (com.zj.zjsdk.api.i.IH5), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface IH5 {
    void onDestroy();
}
