// Stand-in for the Mintegral ad SDK new interstitial listener (com.mbridge.msdk.newinterstitial.out.NewInterstitialListener).
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.StandInHandler;

public interface NewInterstitialListener extends StandInHandler.ShowListener {
    void onLoadCampaignSuccess(MBridgeIds ids);

    void onResourceLoadSuccess(MBridgeIds ids);

    void onResourceLoadFail(MBridgeIds ids, String msg);

    void onAdClicked(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info);
}
