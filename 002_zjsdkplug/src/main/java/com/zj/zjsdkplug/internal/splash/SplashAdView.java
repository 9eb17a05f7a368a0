/*
 * Builds a full-screen black splash ad from a VideoPlayerView that fills the frame and an ad card
 * near the bottom. When extras are enabled it also adds a countdown badge, volume and close
 * buttons, and a bottom card for the end of the video. It listens to the player's playback
 * callbacks and relays them, along with click and close taps, to one AdInteractionListener.
 * playPosition and ended carry state across pauses: onPrepared2 starts playback at playPosition,
 * and once onComplete has run, later resumes only show the last frame. Callers set the listener
 * and call startPlayback; releaseVideo drops the player.
 */
package com.zj.zjsdkplug.internal.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.zjdsp.R;
import com.zj.zjsdkplug.internal.ad.AdInfo;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;

@SuppressLint("ViewConstructor")
public class SplashAdView extends FrameLayout implements VideoPlayerView.PlaybackListener {

    /**
     * Receives every outward event; each call is behind a null check, so without a listener the
     * events are dropped.
     */
    public interface AdInteractionListener {
        void onError2(int errorCode, String errorMessage);//视频无法播放或无法下载
        void onCountdown(int playedSeconds);
        void onPrepared(int videoDuration);
        void onComplete();
        void onShow();
        void onClose();
        void onAdClick();
    }

    private AdInteractionListener interactionListener;
    /**
     * Set by onComplete and never cleared; it makes playFrom show the end frame and makes any
     * later onPrepared2 do nothing.
     */
    private boolean ended = false;
    /**
     * Flipped by the volume button and passed to the player when it prepares.
     */
    private boolean muted;
    private ImageView closeButton;
    private ImageView volumeButton;
    private TextView countdownText;
    private final AdInfo adInfo;
    private final AdCardView cardView;
    private VideoPlayerView videoView;
    private AdBottomCardView bottomCard;
    /**
     * When false, countdownText, volumeButton, closeButton and bottomCard are never created and
     * stay null; every use of them is guarded by this flag or a null check.
     */
    private final boolean extrasEnabled;
    /**
     * Millisecond position to start or resume from; written by playFrom and by the pause when the
     * window goes GONE.
     */
    private int playPosition;

    public SplashAdView(@NonNull Context context, boolean initialMuted, AdInfo adInfo, boolean extrasEnabled) {
        super(context);
        this.muted = initialMuted;
        this.adInfo = adInfo;
        this.extrasEnabled = extrasEnabled;
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sizes come from the default display's density; _20 and _30 are multiples of the already
        // converted _10, not separate conversions.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        d.getMetrics(dm);
        float scale = dm.density;
        int _26 = DisplayUtils.dpToPx(scale, 26f);
        int _10 = DisplayUtils.dpToPx(scale, 10);
        int _20 = _10 * 2;
        int _30 = _10 * 3;
        int _66 = DisplayUtils.dpToPx(scale, 66);

        // Added first so every later child draws on top of the video.
        videoView = new VideoPlayerView(context,extrasEnabled);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        videoView.setListener(this);
        addView(videoView);

        cardView = new AdCardView(context);
        // The card is eight _10 units tall, inset two units at each side and four from the bottom.
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, _10 * 8);
        cardParams.gravity = Gravity.BOTTOM;
        cardParams.setMargins(_20, 0, _20, _10 * 4);
        cardView.setLayoutParams(cardParams);
        cardView.setBackgroundResource(R.drawable.ad_ll_shape);
        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(interactionListener!=null){
                    interactionListener.onAdClick();
                }
            }
        });
        // The CTA button gets its own listener, so a tap on it reports a click just as a tap
        // elsewhere on the card does.
        cardView.getCtaBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(interactionListener!=null){
                    interactionListener.onAdClick();
                }
            }
        });
        cardView.setData(adInfo);
        addView(cardView);
        if(extrasEnabled){
            countdownText = new TextView(context);
            FrameLayout.LayoutParams textParams = new LayoutParams(_30, _30);
            textParams.setMargins(_26, _20, 0, 0);
            countdownText.setLayoutParams(textParams);
            countdownText.setBackgroundResource(R.drawable.zj_dsp_bg_circle);
            countdownText.setGravity(Gravity.CENTER);
            countdownText.setTextSize(12f);
            countdownText.setTextColor(Color.WHITE);
            // All extras start hidden: onCountdown reveals the badge and volume button,
            // showCloseButton or onComplete the close button, and onComplete the bottom card.
            countdownText.setVisibility(View.GONE);
            addView(countdownText);

            volumeButton = new ImageView(context);
            LayoutParams volParams = new LayoutParams(_30, _30);
            volParams.setMargins(_66, _20, 0, 0);
            volumeButton.setLayoutParams(volParams);
            volumeButton.setBackgroundResource(R.drawable.zj_dsp_bg_circle);
            volumeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            volumeButton.setImageResource(muted ? R.drawable.zj_splash_mute : R.drawable.zj_splash_unmute);
            volumeButton.setVisibility(View.GONE);
            volumeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the stored flag and hands it to the player; the icon changes only
                    // through the onVolumeChanged callback the player sends back.
                    muted = !muted;
                    videoView.setVolumeOn(muted);
                }
            });
            addView(volumeButton);

            closeButton = new ImageView(context);
            LayoutParams closeParams = new LayoutParams(_30, _30);
            // END gravity puts the close button at the top-right, opposite the badge and volume
            // button at the top-left.
            closeParams.gravity = Gravity.END;
            closeParams.setMargins(0, _20, _26, 0);
            closeButton.setLayoutParams(closeParams);
            closeButton.setBackgroundResource(R.drawable.zj_dsp_bg_circle);
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setImageResource(R.drawable.zj_close_circle_icon);
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }
            });
            closeButton.setVisibility(GONE);
            addView(closeButton);
            bottomCard = new AdBottomCardView(context);
            LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottomLayoutParams.gravity = Gravity.BOTTOM;
            bottomCard.setLayoutParams(bottomLayoutParams);
            bottomCard.setBackgroundResource(R.drawable.ad_ll_shape_bottom);;
            bottomCard.setData(adInfo);
            bottomCard.setVisibility(View.GONE);
            bottomCard.getCtaBtn().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(interactionListener!=null){
                        interactionListener.onAdClick();
                    }
                }
            });
            addView(bottomCard);
        }

    }


    /**
     * Must not be called after releaseVideo, which sets videoView to null.
     */
    public int pauseAndGetPosition() {
        return videoView.pauseAndGetPosition();
    }

    public void playFrom(int length) {
        // Stored first because startAt does nothing until the player is prepared; onPrepared2 then
        // starts from this stored position.
        playPosition =length;
        if (!ended) {
            videoView.startAt(length);
        } else {
            // The duration is whole seconds, so multiplying by 1000 gives milliseconds; a 15 s
            // video seeks to 15000, showing its last frame instead of replaying.
            videoView.seekTo(videoView.getVideoDuration() * 1000);
            videoView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onError3(int errorCode, String errorMessage) {
        if (interactionListener != null) {
            interactionListener.onError2(errorCode,errorMessage);
        }
    }

    /**
     * Sets the source and attaches the controller; preparation then calls back into onPrepared2,
     * which starts playback.
     */
    public void startPlayback(Context context) {
        videoView.setVideo(adInfo.videoUrl);
        videoView.initController(context);
    }

    @Override
    public void onVolumeChanged(boolean isVolumeOn) {
        if (volumeButton != null) {
            if (isVolumeOn) {
                volumeButton.setImageResource(R.drawable.zj_splash_mute);
            } else {
                volumeButton.setImageResource(R.drawable.zj_splash_unmute);
            }
        }
    }

    public void releaseVideo() {
        // The player's MediaPlayer is released before the views are removed; a failure during
        // removal is logged, not thrown.
        videoView.release();
        try {
            removeView(videoView);
            removeAllViews();
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }

        // The delayed resume in onWindowVisibilityChanged checks for this null before playing.
        videoView = null;
    }

    @Override
    public void onCountdown(int playTime) {
        if (extrasEnabled) {
            volumeButton.setVisibility(VISIBLE);
            countdownText.setVisibility(VISIBLE);
            countdownText.setText(String.valueOf(playTime));
        }
        if (interactionListener != null) {
            interactionListener.onCountdown(Math.round(videoView.getPlayDuration() / 1000.0f));
        }
    }

    /**
     * Lets callers show the close button before the video ends; it does nothing when extras are
     * off.
     */
    public void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPrepared2(int videoDuration) {
        if (!ended) {
            cardView.setVisibility(VISIBLE);
            if(extrasEnabled) {
                videoView.setVolumeOn(muted);
                // Initial badge value in whole remaining seconds: a 15 s video with playPosition
                // 4500 gives (15000 - 4500) / 1000 = 10.
                String string = String.valueOf((videoDuration * 1000 - playPosition) / 1000);
                countdownText.setText(string);
            }
            videoView.startAt(playPosition);
            if (interactionListener != null) {
                interactionListener.onPrepared(videoDuration);
            }
        }
    }

    @Override
    public void onComplete() {
        ended = true;
        if(extrasEnabled) {
            closeButton.setVisibility(VISIBLE);
            videoView.setVisibility(VISIBLE);
            cardView.setVisibility(GONE);
            countdownText.setVisibility(GONE);
            volumeButton.setVisibility(GONE);
            bottomCard.setVisibility(VISIBLE);
        }
        if (interactionListener != null) {
            interactionListener.onComplete();
        }
    }

    /**
     * These getters return values from the AdInfo passed to the constructor.
     */
    public String getClickUrl() {
        return adInfo.clickUrl;
    }

    public int getRewardDuration() {
        return adInfo.rewardDuration;
    }

    public int getSkipDuration() {
        return adInfo.skipDuration;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            releaseVideo();
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if(!extrasEnabled) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            playFrom(playPosition);
                        }
                    }
                }, 500);
            }
            if (interactionListener != null) {
                interactionListener.onShow();
            }
        } else if (!extrasEnabled&&visibility == GONE) {
            try {
                playPosition = pauseAndGetPosition();
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
    }

    public void setInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }
}
