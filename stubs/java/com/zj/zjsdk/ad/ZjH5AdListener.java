// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjH5AdListener).
package com.zj.zjsdk.ad;

import java.util.Map;

public interface ZjH5AdListener {
    void onZjAdLoad();

    void onZjAdReward(String user);

    void onZjAdEvent(String type, String name, Map<String, Object> data);

    void onZjAdClose();

    void onZjAdError(ZjAdError error);
}
