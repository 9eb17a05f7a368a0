// Stand-in for the Baidu mobile ads SDK full-screen video (com.baidu.mobads.sdk.api.FullScreenVideoAd): a load answers loaded and cached for
// a non-empty placement id and a failure for an empty one; a show plays through show, completion and close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends StandInVideoAd {
    private String appSid;

    public interface FullScreenVideoAdListener extends VideoAdListener {
        void onVideoDownloadFailed();

        void onAdSkip(float playRate);
    }

    public FullScreenVideoAd(Context context, String placeId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(placeId, listener);
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    /** "0": no bid price. */
    public String getECPMLevel() {
        return "0";
    }

    public void biddingSuccess(String secondPrice) {
    }

    public void biddingFail(String reason) {
    }
}
