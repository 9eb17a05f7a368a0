// Stand-in for the ZJ ad SDK host's content video ad (com.zj.zjsdk.ad.ZjContentVideo): asks the loaded
// plug-in for a content video handle; the plug-in answers through the LoadListener.
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IContentV2;

public class ZjContentVideo {

    private final String posId;
    private final LoadListener listener;

    public ZjContentVideo(String posId, LoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Asks the plug-in for the ad; without an initialised plug-in the listener hears 990004. */
    public void loadAd() {
        AdApi api = ZjSdk.getAdApi();
        if (api == null) {
            if (listener != null) {
                listener.onZjAdLoadError(new ZjAdError(990004, "SDK not initialised"));
            }
            return;
        }
        IContentV2 handle = api.contentV2(posId, listener);
        handle.loadAd();
    }

    public interface LoadListener {
        void onZjAdLoadSuccess(ContentVideoAd ad);

        void onZjAdLoadError(ZjAdError error);
    }

    public interface InteractionListener {
        void onPageEnter();

        void onPageLeave();

        void onVideoStart(ContentItem item);

        void onVideoResume(ContentItem item);

        void onVideoPaused(ContentItem item);

        void onVideoCompleted(ContentItem item);

        void onVideoError(ContentItem item, int what, int extra);

        void onZjAdShowError(ZjAdError error);
    }

    /** One video of the content feed. */
    public static class ContentItem {
        public String id;
        public int type;
        public int videoDuration;
    }

    /** A loaded content video page, shown into a container view of the given activity. */
    public interface ContentVideoAd {
        void setInteractionListener(InteractionListener listener);

        void showAd(Activity activity, int containerId);

        void hideAd();

        boolean onBackPressed();
    }
}
