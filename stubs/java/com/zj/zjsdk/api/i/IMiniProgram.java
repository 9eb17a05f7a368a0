// Stand-in for the ZJ ad SDK host's mini-program handle (com.zj.zjsdk.api.i.IMiniProgram), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface IMiniProgram {
    void loadAd();
}
