package com.zj.zjdsp.ad;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

/**
 * What happens to a ZjDsp reward (or full-screen) video ad.
 */
public interface ZjDspRewardVideoAdListener {
    void onRewardVideoAdLoaded(String adUnitId);

    void onRewardVideoAdVideoCached();

    void onRewardVideoAdShow();

    void onRewardVideoAdClick();

    /**
     * extra is the extraData from the app's reward options, or null when it gave none.
     */
    void onRewardVideoAdReward(String extra);

    void onRewardVideoAdClose();

    void onRewardVideoAdVideoComplete();

    void onRewardVideoAdError(ZjDspAdError error);

    /**
     * Failures while the video page is showing arrive here, not in onRewardVideoAdError.
     */
    void onRewardVideoAdShowError(ZjDspAdError error);
}
