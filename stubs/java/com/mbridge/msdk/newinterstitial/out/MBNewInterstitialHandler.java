// Stand-in for the Mintegral ad SDK new interstitial (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler): a load answers loaded
// for a non-empty unit id; a show plays show, completion and close. setRewardVideoListener, the name some callers use, sets the same
// listener.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.StandInHandler;

public class MBNewInterstitialHandler extends StandInHandler<NewInterstitialListener> {
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    @Override
    protected void loadFailed(String msg) {
        listener.onResourceLoadFail(ids, msg);
    }
}
