/*
 * Renders a voice message bubble in the conversation list and drives playback through the shared
 * AudioPlayer singleton. onBind lays out the bubble by direction, sizes it from the "duration"
 * field of the message's JSON content, and shows the unread dot for incoming messages not yet
 * played. A click plays the local or cached file, or downloads it first and plays it afterwards;
 * later clicks pause or resume depending on playState. The listener callbacks keep playState and
 * the animation in step with the player, and a Handler-posted runnable refreshes the seconds label
 * while audio plays.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.cxim.audio.AudioPlayListener;
import com.velsanor.talk.ui.cxim.audio.AudioPlayer;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.utils.DisplayUtils;
import com.velsanor.talk.utils.DownloadUtils;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@MessageItemLayout
public class AudioMessageContentViewHolder extends MediaMessageContentViewHolder {
    /**
     * playState starts at PLAY_STATE_STOP.
     */
    private static final int PLAY_STATE_PAUSE = 3;
    private static final int PLAY_STATE_PLAYING = 1;
    private static final int PLAY_STATE_STOP = 2;

    @BindView(R.id.message_item_audio_playing_animation)
    ImageView animationView;
    @BindView(R.id.message_item_audio_container)
    FrameLayout containerView;

    @BindView(R.id.message_item_audio_duration)
    TextView durationLabel;

    @BindView(R.id.message_item_audio_unread_indicator)
    ImageView unreadIndicator;

    public static final String TAG = AudioMessageContentViewHolder.class.getSimpleName();
    /**
     * Written only by the listener callbacks and currentRunnable; onItemClick reads it to choose
     * between starting, pausing and resuming.
     */
    private int playState = PLAY_STATE_STOP;
    /**
     * Public and mutable; it is passed as maxAudioTime, so any longer duration gets the full
     * bubble width.
     */
    public static int MAX_AUDIO_TIME_SECOND = 120;
    /**
     * Bound to the Looper of the thread that constructs the holder; it carries currentRunnable's
     * repeated label updates.
     */
    private Handler handlerTimes = new Handler();

    /**
     * Passed to AudioPlayer.startPlay. Each callback records the new state, starts or stops the
     * frame animation, and starts or cancels the label ticks (first after 100 ms, then every 300
     * ms).
     */
    private AudioPlayListener mIAudioPlayListener = new AudioPlayListener() {
        @Override
        public void onStop(Uri uri) {
            playState = PLAY_STATE_STOP;
            stop();
            handlerTimes.removeCallbacks(currentRunnable);
        }

        @Override
        public void onPrepared(Uri uri) {
            playState = PLAY_STATE_PLAYING;
            play();
            handlerTimes.postDelayed(currentRunnable, 100);
        }

        @Override
        public void onPause(Uri uri) {
            playState = PLAY_STATE_PAUSE;
            stop();
            handlerTimes.removeCallbacks(currentRunnable);
        }

        @Override
        public void onCompletion(Uri uri) {
            playState = PLAY_STATE_STOP;
            // getDuration is in milliseconds, so 45300 shows 45". currentRunnable is not removed
            // here; its isPlaying check ends the loop on its next run.
            updateTime(AudioPlayer.getInstance().getDuration() / 1000);
            stop();
        }

        @Override
        public void onResume(Uri uri) {
            playState = PLAY_STATE_PLAYING;
            handlerTimes.postDelayed(currentRunnable, 100);
            play();
        }
    };
    private Runnable currentRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, which ends the tick loop once playback stops or the
            // duration is unknown.
            if (!AudioPlayer.getInstance().isPlaying() || AudioPlayer.getInstance().getDuration() <= 0) {
                return;
            }
            AudioMessageContentViewHolder.this.playState = PLAY_STATE_PLAYING;
            // Milliseconds are truncated to whole seconds, so 7890 shows 7".
            AudioMessageContentViewHolder.this.updateTime(AudioPlayer.getInstance().getCurrentPosition() / 1000);
            AudioMessageContentViewHolder.this.handlerTimes.postDelayed(this, 300);
        }
    };

    public AudioMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View view) {
        super(fragment, adapter, view);
    }

    // Width grows along an arctan curve (0.6366... = 2/PI) between the min and max edge.
    private int calculateBubbleWidth(long audioDuration, int maxAudioTime) {
        int maxEdge = getAudioMaxEdge();
        int minEdge = getAudioMinEdge();
        int width = minEdge;
        // Zero or negative durations keep the minimum width; a missing "duration" reaches here as
        // 0 through optInt.
        if (audioDuration <= 0) {
            width = minEdge;
        } else if (audioDuration <= 0 || audioDuration > maxAudioTime) {
            width = maxEdge;
        } else {
            int duration = (int) audioDuration;
            if (duration <= maxAudioTime) {
                // With screenMin 1080, maxEdge is 648 and minEdge is 202. A duration of 10 gives
                // atan(1)·2/PI = 0.5, so 202 + 446·0.5 = 425; a duration of 120 gives about 0.947,
                // so about 624.
                width = (int) (minEdge + ((maxEdge - minEdge) * 0.6366197723675814d * Math.atan(audioDuration / 10.0d)));
            }
        }
        // Clamps the result into [minEdge, maxEdge].
        return width < minEdge ? minEdge : width <= maxEdge ? width : maxEdge;
    }

    /**
     * Downloads path into file's directory under file's name. Success marks the message downloaded
     * (1) and played, then starts playback; failure resets the flag to 0 and shows a toast.
     */
    private void downLoadFile(String path, File file) {
        DownloadUtils.download(path, file.getParent(), file.getName(), new DownloadUtils.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloaded(final File downloadedFile) {
                Activity activity = AudioMessageContentViewHolder.this.fragment.getActivity();
                // With no activity attached, playback cannot start, so only the in-progress flag 2
                // set in onItemClick is reset to 0, which lets a later click retry.
                if (activity == null) {
                    DisplayUtils.runOnMainThread(() -> ChatManager.Instance().setMessageisDownloaded(AudioMessageContentViewHolder.this.message, 0));
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The downloaded file is renamed to file, but playback below still uses
                        // downloadedFile's path.
                        downloadedFile.renameTo(file);
                        ChatManager.Instance().setMessageisDownloaded(AudioMessageContentViewHolder.this.message, 1);
                        ChatManager.Instance().setMessageisPlayed(AudioMessageContentViewHolder.this.message);
                        // After a 500 ms delay, switches to the playing animation and starts
                        // playback with the same listener as a normal click.
                        DisplayUtils.runDelayed(() -> {
                            AudioMessageContentViewHolder.this.initPlayAnim();
                            AudioPlayer.getInstance().startPlay(AudioMessageContentViewHolder.this.fragment.getContext(), Uri.fromFile(downloadedFile), AudioMessageContentViewHolder.this.mIAudioPlayListener);
                        }, 500);
                    }
                });
            }

            @Override
            public void onFail() {
                // Clears the in-progress flag so that the next click can start the download again.
                DisplayUtils.runOnMainThread(() -> ChatManager.Instance().setMessageisDownloaded(AudioMessageContentViewHolder.this.message, 0));
                ToastUtils.show("下载失败!");
            }
        });
    }

    /**
     * Swaps in the static final-frame drawable for the bubble's side; direction 0 is the left
     * side.
     */
    private void endPlayAnim() {
        if (this.message.getDirection() == 0) {
            this.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
        } else {
            this.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
        }
    }

    /**
     * 60% of ScreenUtil.screenMin, so 1080 gives 648 px.
     */
    public static int getAudioMaxEdge() {
        return (int) (ScreenUtil.screenMin * 0.6d);
    }

    /**
     * 18.75% of screenMin, so 1080 gives 202 px.
     */
    public static int getAudioMinEdge() {
        return (int) (ScreenUtil.screenMin * 0.1875d);
    }

    private void initPlayAnim() {
        if (this.message.getDirection() == 0) {
            this.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
        } else {
            this.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
        }
    }

    /**
     * Direction 0 uses the left bubble, with gravity 19 (CENTER_VERTICAL|LEFT) for the animation,
     * 21 (CENTER_VERTICAL|RIGHT) for the label, and black text. Other directions mirror this, use
     * white text (-1) and hide the unread dot.
     */
    private void layoutByDirection() {
        if (this.message.getDirection() == 0) {
            setGravity(this.animationView, 19);
            setGravity(this.durationLabel, 21);
            this.containerView.setBackgroundResource(R.drawable.nim_message_item_left_selector_new);
            this.containerView.setPadding(ScreenUtil.dip2px(15.0f), ScreenUtil.dip2px(8.0f), ScreenUtil.dip2px(10.0f), ScreenUtil.dip2px(8.0f));
            this.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            this.durationLabel.setTextColor(-16777216);
            return;
        }
        setGravity(this.animationView, 21);
        setGravity(this.durationLabel, 19);
        this.unreadIndicator.setVisibility(View.GONE);
        this.containerView.setBackgroundResource(R.drawable.nim_message_item_right_selector_new);
        this.containerView.setPadding(ScreenUtil.dip2px(10.0f), ScreenUtil.dip2px(8.0f), ScreenUtil.dip2px(15.0f), ScreenUtil.dip2px(8.0f));
        this.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
        this.durationLabel.setTextColor(-1);
    }

    /**
     * Starts the frame animation only when the background is an AnimationDrawable; otherwise does
     * nothing.
     */
    private void play() {
        if (this.animationView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) this.animationView.getBackground()).start();
        }
    }

    private void setAudioBubbleWidth(long audioDuration) {
        int width = calculateBubbleWidth(audioDuration, MAX_AUDIO_TIME_SECOND);
        ViewGroup.LayoutParams params = this.containerView.getLayoutParams();
        params.width = width;
        this.containerView.setLayoutParams(params);
    }

    /**
     * endPlayAnim runs only when the background is an AnimationDrawable; any other background is
     * left as it is.
     */
    private void stop() {
        if (this.animationView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) this.animationView.getBackground()).stop();
            endPlayAnim();
        }
    }

    /**
     * Negative values clear the label; otherwise the seconds are shown with a trailing double
     * quote, so 12 shows 12".
     */
    private void updateTime(long time) {
        if (time < 0) {
            this.durationLabel.setText("");
            return;
        }
        this.durationLabel.setText(time + "\"");
    }


    @Override
    public void onViewRecycled() {
    }

    @Override
    protected void onBind(QueryMessageBean queryMessageBean) {
        super.onBind(queryMessageBean);
        // Runs before the unread-dot logic because it resets backgrounds and hides the dot for
        // outgoing messages.
        layoutByDirection();
        if (queryMessageBean.getDirection() == 0) {
            // The dot shows only for incoming (direction 0) messages whose isPlayed is not 1.
            if (queryMessageBean.getIsPlayed() != 1) {
                this.unreadIndicator.setVisibility(View.VISIBLE);
            } else {
                this.unreadIndicator.setVisibility(View.GONE);
            }
        } else {
            this.unreadIndicator.setVisibility(View.GONE);
        }

        try {
            // Content that is not valid JSON throws and is caught below, leaving the width and
            // label from the previous bind.
            long duration = new JSONObject(queryMessageBean.getContent()).optInt("duration");
            setAudioBubbleWidth(duration);
            // Checks the shared player rather than this message. While the player is idle, the
            // stored duration and the static frame are shown; otherwise the animation is started
            // and the label is left as it is.
            if (!AudioPlayer.getInstance().isPlaying()) {
                updateTime(duration);
                stop();
            } else {
                play();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // In the stopped state, starts playback. Playing and paused states only ask the player to
        // pause or resume; playState changes when the listener callbacks fire.
        if (this.playState == PLAY_STATE_STOP) {
            try {
                JSONObject obj = new JSONObject(this.message.getContent());
                final String remoteUrl = obj.optString("remotePath");
                final String strUrl = obj.optString("localPath");
                // Uses localPath when the file exists; otherwise the cache file is named after the
                // message seq with an .mp3 extension.
                File file = FileUtils.isFileExists(strUrl) ? new File(strUrl) : new File(AppConfig.audioCacheDir, this.message.getSeq() + ".mp3");
                // Stops whatever the shared player is playing before this message starts.
                AudioPlayer.getInstance().stopPlay();
                if (this.unreadIndicator != null) {
                    this.unreadIndicator.setVisibility(View.GONE);
                }
                // An existing file plays at once. Otherwise a download starts unless isDownloaded
                // is already 2, which marks a download in progress and keeps repeated clicks from
                // starting another.
                if (file.exists()) {
                    initPlayAnim();
                    AudioPlayer.getInstance().startPlay(this.fragment.getContext(), Uri.fromFile(file), this.mIAudioPlayListener);
                } else if (this.message.getIsDownloaded() != 2) {
                    ChatManager.Instance().setMessageisDownloaded(this.message, 2);
                    downLoadFile(remoteUrl, file);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (this.playState == PLAY_STATE_PLAYING) {
            AudioPlayer.getInstance().pausePlay();
        } else if (this.playState == PLAY_STATE_PAUSE) {
            AudioPlayer.getInstance().resumePlay();
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so a view whose parent gives other params throws
     * ClassCastException.
     */
    protected final void setGravity(View view, int gravity) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
    }
}
