// TODO
package com.zj.zjsdkplug.internal.reward;

public class RewardService {

    public static class AdRequestInfo {
    }
}
