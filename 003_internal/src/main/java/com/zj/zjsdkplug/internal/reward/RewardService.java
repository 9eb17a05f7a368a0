package com.zj.zjsdkplug.internal.reward;

/**
 * The reward server's view of a reward: which slot and user, which trade, and the multiple.
 */
public class RewardService {

    /**
     * One reward request: the slot, the user, the trade of the load and the reward multiple.
     */
    public static class AdRequestInfo {
        public String adId;
        public String userId;
        public String tradeId;
        /**
         * Reward multiple of this request; a plain int, so it is 0 until set.
         */
        public int msel;
    }
}
