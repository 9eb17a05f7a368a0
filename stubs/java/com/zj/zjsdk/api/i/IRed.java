// Stand-in for the ZJ ad SDK host's red packet handle (com.zj.zjsdk.api.i.IRed), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface IRed {
    void loadAd(String userId);

    void setNickName(String nickName);

    void showAd();
}
