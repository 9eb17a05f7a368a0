// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjContentAdListener).
package com.zj.zjsdk.ad;

public interface ZjContentAdListener {
    void onPageEnter(ContentItem item);

    void onPageLeave(ContentItem item);

    void onPagePause(ContentItem item);

    void onPageResume(ContentItem item);

    void onVideoPlayStart(ContentItem item);

    void onVideoPlayPaused(ContentItem item);

    void onVideoPlayResume(ContentItem item);

    void onVideoPlayCompleted(ContentItem item);

    void onVideoPlayError(ContentItem item, int what, int extra);

    void onZjAdError(ZjAdError error);

    class ContentItem {
        public String id;
        public int position;
        public int materialType;
        public long videoDuration;
    }
}
