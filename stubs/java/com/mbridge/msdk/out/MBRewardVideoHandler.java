// Stand-in for the Mintegral ad SDK reward video (com.mbridge.msdk.out.MBRewardVideoHandler): a load answers loaded for a non-empty unit
// id; a show plays show, completion and a completed close.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends StandInHandler<RewardVideoListener> {
    private boolean rewardPlus;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardPlus(boolean rewardPlus) {
        this.rewardPlus = rewardPlus;
    }

    @Override
    protected void loaded() {
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void loadFailed(String msg) {
        listener.onVideoLoadFail(ids, msg);
    }
}
