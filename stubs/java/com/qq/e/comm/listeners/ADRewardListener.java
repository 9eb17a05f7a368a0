// Stand-in for the GDT (Tencent) ad SDK reward listener (com.qq.e.comm.listeners.ADRewardListener).
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> info);
}
