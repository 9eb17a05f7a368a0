// Stand-in for a ZJ ad SDK host v2 listener (com.zj.zjsdk.api.v2.ZJRewardListener).
package com.zj.zjsdk.api.v2;

import java.util.Map;

public interface ZJRewardListener {
    void onRewardVerify(Map<String, Object> extra);
}
