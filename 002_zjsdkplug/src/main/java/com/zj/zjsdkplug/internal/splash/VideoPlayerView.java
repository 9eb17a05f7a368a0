/*
 * Wraps VideoView to play one ad video that fills its bounds, reporting preparation, a periodic
 * countdown, completion, early errors and volume changes to a single PlaybackListener. Playback
 * begins only through startAt after the player has prepared, and errors raised after preparation
 * are only logged. With showCountdown set, a main-thread Handler reposts progressRunnable every
 * 500 ms while the video plays, and volume changes reach the MediaPlayer captured at preparation.
 */
package com.zj.zjsdkplug.internal.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zj.zjsdkplug.internal.log.Logger;

@SuppressLint("ViewConstructor")
public class VideoPlayerView extends VideoView {
    private static final String TAG = "DFSVV";
    public interface PlaybackListener {
        void onCountdown(int remainingSeconds);
        void onPrepared2(int videoDuration);
        void onComplete();
        void onError3(int errorCode, String errorMessage);
        void onVolumeChanged(boolean isVolumeOn);
    }

    private PlaybackListener listener = null;
    /**
     * Desired volume state; it is stored even before a MediaPlayer exists and reapplied on each
     * startAt.
     */
    private boolean volumeOn = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private final boolean showCountdown;
    private MediaController mediaController;
    /**
     * Whole seconds, truncated from milliseconds at prepare; 15800 ms gives 15.
     */
    private int videoDuration;
    private boolean prepared;
    /**
     * Makes sure onPrepared2 fires only once, even if the player prepares again.
     */
    private boolean prepareNotified;
    /**
     * Captured in onPrepared and null until then, so setVolumeOn and release skip it before
     * preparation.
     */
    private MediaPlayer mediaPlayer;

    public VideoPlayerView(Context context,boolean showCountdown) {
        super(context);
        this.showCountdown = showCountdown;
        initListeners();
    }


    /**
     * Each tick reports remaining whole seconds: 15000 ms total at position 4200 leaves 10800,
     * reported as 10. When the video is not playing it neither reports nor reposts, so the loop
     * stops until the next startAt posts it again.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (listener != null && isPlaying()) {
                    int position = getCurrentPosition();
                    int totalDuration = getDuration();
                    int remainingTime = totalDuration - position;
                    listener.onCountdown(remainingTime / 1000);
                    // After a negative remainder the handler field becomes null; a later
                    // startAt with showCountdown creates a new one before posting.
                    if (remainingTime < 0) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    } else {
                        handler.postDelayed(this, 500);
                    }
                }
            }catch (Throwable t){
                Logger.error(TAG,"runnable error",t);
            }
        }
    };

    private void initListeners() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setLooping(false);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer = mp;
                videoDuration =  mp.getDuration() / 1000;
                if (!prepareNotified) {
                    prepareNotified = true;
                    if (listener != null) {
                        listener.onPrepared2(videoDuration);
                    }
                }
            }
        });

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });

        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error(TAG,"onError: "+what +" - "+extra);
                if (!prepared && listener != null) {
                    listener.onError3(what, String.valueOf(extra));
                }
                return true;
            }
        });

        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Any info event clears the background; returning false leaves VideoView's default
                // handling in place.
                setBackgroundColor(Color.TRANSPARENT);
                return false;
            }
        });
    }


    public int pauseAndGetPosition() {
        int position = getCurrentPosition();
        pause();
        return position;
    }

    /**
     * Does nothing before preparation. It seeks before starting so playback begins at length ms,
     * and clears pending callbacks so only one countdown loop runs, with the first tick 100 ms
     * later.
     */
    public void startAt(int length) {
        if (prepared) {
            setVisibility(View.VISIBLE);
            seekTo(length);
            setVolumeOn(volumeOn);
            start();
            if (showCountdown) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressRunnable, 100);
            }
        }
    }

    /**
     * The controller is created once, kept invisible and attached as VideoView's controller; focus
     * is requested only before preparation.
     */
    public void initController(Context context) {
        if (mediaController == null) {
            mediaController = new MediaController(context);
            mediaController.setVisibility(View.INVISIBLE);
            mediaController.setMediaPlayer(this);
            setMediaController(mediaController);
        }

        if (!prepared) {
            requestFocus();
        }
    }

    /**
     * Releases the captured MediaPlayer, then stops playback and clears the completion and prepare
     * listeners; any failure is ignored.
     */
    public void release() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null) {
            try {
                mp.release();
            } catch (Throwable throwable) {
            }
        }

        try {
            stopPlayback();
            setOnCompletionListener(null);
            setOnPreparedListener(null);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Returns the current playback position in milliseconds.
     */
    public int getPlayDuration() {
        return getCurrentPosition();
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec's size for AT_MOST and EXACTLY and 0 for
        // UNSPECIFIED, so the view fills what the parent offers whatever the video's aspect ratio.
        int width = VideoView.getDefaultSize(0, widthMeasureSpec);
        int height = VideoView.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setVideo(String url) {
        setVideoPath(url);
    }

    /**
     * The volume is applied and the listener told only with showCountdown and after prepare;
     * otherwise the value is only stored for the next startAt.
     */
    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
        if (mediaPlayer != null && showCountdown) {
            try {
                if (volumeOn) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                } else {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (listener != null) {
                listener.onVolumeChanged(volumeOn);
            }
        }
    }


}
