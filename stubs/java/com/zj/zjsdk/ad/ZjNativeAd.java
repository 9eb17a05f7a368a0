// Stand-in for the ZJ ad SDK host's native express ad item (com.zj.zjsdk.ad.ZjNativeAd), implemented by
// the plug-in for each network.
package com.zj.zjsdk.ad;

import android.view.View;
import android.view.ViewGroup;

public interface ZjNativeAd {
    void render(ViewGroup container);

    View getExpressAdView();

    int getECPM();

    void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void onZjVideoPlayListener(FeedVideoPlayListener listener);

    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdError(ZjAdError error);

    void onResume();

    interface FeedFullVideoAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, ZjAdError error);

        void onZjAdClose();
    }

    interface FeedVideoPlayListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(ZjAdError error);
    }
}
