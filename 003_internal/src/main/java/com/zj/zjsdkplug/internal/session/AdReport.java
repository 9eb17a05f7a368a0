package com.zj.zjsdkplug.internal.session;

/**
 * What one ad request reports about itself: the slot and ad type, the user, the trade of the current
 * load, the platform item that filled it, the price, and the voice red-bag progress.
 */
public class AdReport {
    public final String adId;
    public final int adType;
    public String userId;

    /**
     * Creation time in milliseconds, so two reports made in the same millisecond share a trade id.
     */
    public long tradeId;
    public String rewardId = "";

    /** Platform item of the last reported event. */
    public int pmType;
    public String pmId;

    /** The item that filled the ad (reward and native paths). */
    public int itemType;
    public String itemName;
    public int platformType;
    public String platformName;
    public int channelType;
    public String channelName;
    public int type;
    public String name;
    public int platform;

    /** Price of the shown ad, as the server answered it; defaultEcpm when it did not. */
    public String ecpm = "";
    public int defaultEcpm;

    public float voiceRedBagReward;
    public int voiceRedBagStep;
    public boolean voiceRedBagMultiple;

    public AdReport(String adId, int adType, String userId) {
        this.adId = adId;
        this.adType = adType;
        this.userId = userId;
        this.tradeId = System.currentTimeMillis();
    }
}
