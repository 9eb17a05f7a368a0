// Stand-in for the Baidu mobile ads SDK portrait video view (com.baidu.mobads.sdk.api.FeedPortraitVideoView): shows a plain placeholder for the
// bound ad; play() starts and completes at once.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FeedPortraitVideoView extends FrameLayout {
    private final TextView cover;
    private NativeResponse ad;
    private IFeedPortraitListener listener;
    private boolean mute;
    private boolean canClickVideo;
    private boolean useDownloadFrame;
    private boolean showProgress;

    public FeedPortraitVideoView(Context context) {
        super(context);
        cover = new TextView(context);
        cover.setGravity(Gravity.CENTER);
        cover.setTextColor(Color.WHITE);
        cover.setBackgroundColor(Color.rgb(0x1F, 0x3A, 0x7A));
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdData(NativeResponse ad) {
        this.ad = ad;
        cover.setText(ad.getTitle());
    }

    public void showFeedVideoCover(NativeResponse ad) {
        setAdData(ad);
    }

    public void setFeedPortraitListener(IFeedPortraitListener listener) {
        this.listener = listener;
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public void setCanClickVideo(boolean canClickVideo) {
        this.canClickVideo = canClickVideo;
    }

    public void setUseDownloadFrame(boolean useDownloadFrame) {
        this.useDownloadFrame = useDownloadFrame;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressHeightInDp(int dp) {
    }

    public void play() {
        if (listener == null) {
            return;
        }
        if (ad == null) {
            listener.playError();
            return;
        }
        listener.playRenderingStart();
        listener.playCompletion();
    }
}
