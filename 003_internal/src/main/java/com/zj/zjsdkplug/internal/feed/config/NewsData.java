package com.zj.zjsdkplug.internal.feed.config;

/**
 * What the app sets up the news feed with: its news app id, the channel (name, code, icon) whose
 * ads the feed shows, the interval between interstitials (pageSize, in minutes), a listener for
 * the reading progress and a callback for the set-up result.
 */
public class NewsData {

    public interface NewsListener {
        void onStart();

        void onStop();

        void onRelease();

        void onPause();

        /**
         * Positions for both seek and progress are in seconds.
         */
        void onSeekTo(long seconds);

        void onProgress(long seconds);
    }

    public interface NewsCallback {
        void onSuccess();

        void onFailure(Integer code, String message);
    }

    public String appId;
    /**
     * pageSize holds the minutes between interstitials, not a page length.
     */
    public int pageSize;
    public String channelName;
    public String channelCode;
    public String channelIcon;
    public NewsListener listener;
    public NewsCallback callback;
}
