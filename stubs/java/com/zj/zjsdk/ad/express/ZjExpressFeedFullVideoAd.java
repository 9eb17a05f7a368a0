// Stand-in for the ZJ ad SDK host's feed full-screen video item (com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd),
// implemented by the plug-in for each network.
package com.zj.zjsdk.ad.express;

import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjExpressFeedFullVideoAd {
    void render();

    void render(ViewGroup container);

    View getExpressAdView();

    void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setVideoSoundEnable(boolean enable);

    void onZjVideoPlayListener(FeedVideoPlayListener listener);

    void onResume();

    void onDestroy();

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
