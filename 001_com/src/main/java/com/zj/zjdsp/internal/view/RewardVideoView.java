package com.zj.zjdsp.internal.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.model.AdInfo;

/**
 * Plays a reward video ad: its video (or, for a picture ad, the picture for the ad's duration),
 * a countdown, and a close button that appears once the page allows it. Positions are in ms.
 */
public class RewardVideoView extends FrameLayout {

    public interface InternalListener {
        void onError(com.zj.zjdsp.ad.assist.ZjDspAdError error);

        void onBufferUpdate(int position);

        void onShow();

        void onProgress(int position);

        void onVideoComplete();

        void onClose();

        void onClick();
    }

    /**
     * The countdown and progress update four times a second.
     */
    private static final int TICK_MS = 250;

    private final AdInfo adInfo;
    private final VideoView videoView;
    private final TextView countdown;
    private final TextView closeButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InternalListener listener;
    /**
     * Milliseconds. It is read from the video, or counted up by ticks for a picture ad.
     */
    private int position;
    private boolean playing;
    private boolean completed;

    /**
     * Keeps rescheduling itself while playing. Detaching or a pause of playing stops the chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // While the video is paused or buffering, the last position is kept.
            if (videoView != null && videoView.isPlaying()) {
                position = videoView.getCurrentPosition();
            } else if (videoView == null) {
                position += TICK_MS;
            }
            // Whole seconds, rounded down. For example, a 15 s reward at 4300 ms gives 10700/1000
            // = "10s". Under one second left, the text is empty.
            int left = Math.max(0, getRewardDuration() - position) / 1000;
            countdown.setText(left > 0 ? left + "s" : "");
            if (listener != null) {
                listener.onProgress(position);
            }
            // A picture ad completes when time reaches the reward duration. completed makes this
            // fire only once.
            if (videoView == null && position >= getRewardDuration() && !completed) {
                completed = true;
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public RewardVideoView(Context context, boolean volumeOn, AdInfo adInfo, boolean reward) {
        super(context);
        this.adInfo = adInfo;
        setBackgroundColor(Color.BLACK);
        View content;
        if (adInfo != null && !TextUtils.isEmpty(adInfo.video)) {
            videoView = new VideoView(context);
            videoView.setVideoURI(Uri.parse(adInfo.video));
            // The volume is applied once the video is prepared; 0 mutes both channels.
            videoView.setOnPreparedListener(mp -> mp.setVolume(volumeOn ? 1f : 0f, volumeOn ? 1f : 0f));
            videoView.setOnCompletionListener(mp -> {
                completed = true;
                if (listener != null) {
                    listener.onVideoComplete();
                }
            });
            // Returning true marks the error as handled, so VideoView shows no dialog of its own.
            // Every playback error is reported as NO_DATA.
            videoView.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) {
                    listener.onError(AdErrors.NO_DATA);
                }
                return true;
            });
            content = videoView;
        } else {
            // A null videoView marks picture mode for the tick.
            videoView = null;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (adInfo != null && !TextUtils.isEmpty(adInfo.image)) {
                // Loaded with the application context, so the request does not follow this view's
                // context.
                Glide.with(context.getApplicationContext()).load(adInfo.image).into(image);
            }
            content = image;
        }
        content.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        countdown = new TextView(context);
        countdown.setTextColor(Color.WHITE);
        countdown.setPadding(24, 24, 24, 24);
        addView(countdown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        closeButton = new TextView(context);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(0x99000000);
        closeButton.setPadding(24, 12, 24, 12);
        // Hidden until showCloseButton is called; the view never shows it by itself.
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setInternalListener(InternalListener listener) {
        this.listener = listener;
    }

    /**
     * Takes back a position saved earlier (the position in ms as text).
     */
    public void setState(String state) {
        // An empty or non-numeric state leaves the position as it was.
        if (!TextUtils.isEmpty(state)) {
            try {
                position = Integer.parseInt(state);
            } catch (NumberFormatException ignore) {
                // not a saved position
            }
        }
    }

    public void play(android.app.Activity activity) {
        playing = true;
        if (listener != null) {
            listener.onShow();
        }
        if (videoView != null) {
            // Starts from position, which is 0 or the value restored by setState.
            videoView.seekTo(position);
            videoView.start();
        }
        // Removing the tick first means repeated play or resume calls never run two tick chains.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void resume(int savedPosition) {
        position = savedPosition;
        if (videoView != null) {
            videoView.seekTo(savedPosition);
            videoView.start();
        }
        playing = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getRewardDuration() {
        // Seconds become ms here; for example, 15 becomes 15000.
        return adInfo == null ? 0 : adInfo.rewardDuration * 1000;
    }

    public int getSkipDuration() {
        return adInfo == null ? 0 : adInfo.skipDuration * 1000;
    }

    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick chain so that no callbacks outlive the window.
        playing = false;
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
