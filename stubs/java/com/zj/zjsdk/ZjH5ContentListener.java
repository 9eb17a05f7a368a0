// Stand-in for the ZJ ad SDK host's H5 content listener (com.zj.zjsdk.ZjH5ContentListener).
package com.zj.zjsdk;

public interface ZjH5ContentListener {
    void onZjAdReward(Object ad, int amount);

    void onIntegralNotEnough(Object ad, int amount);

    void onIntegralExpend(Object ad, int amount);

    void onFinishTasks(Object ad, int amount);

    void onZjUserBehavior(String behavior);

    void onGameExit(Object ad);
}
