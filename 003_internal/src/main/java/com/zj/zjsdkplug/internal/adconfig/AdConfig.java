package com.zj.zjsdkplug.internal.adconfig;

/**
 * What an interstitial or full-screen load asks of its platform ad: whether the video starts
 * muted, and whether the ad takes part in bidding.
 */
public class AdConfig {
    /**
     * When true, the video starts without sound.
     */
    public boolean mute;
    public boolean bidding;
}
