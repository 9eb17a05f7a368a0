package com.zj.zjdsp.ad.assist;

/**
 * Why a ZjDsp ad that was loaded is not shown: another network won the bidding, with this price.
 */
public class AdExposureFailedReason {
    /**
     * winEcpm and adnType go into the loss report. adnName is not sent.
     */
    public int winEcpm;
    public int adnType;
    public String adnName;
}
