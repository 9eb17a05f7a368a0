package com.velsanor.talk.ui.cxim.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice message at a time: starting another stops the one playing (its listener hears
 * onStop). Position and duration are in milliseconds.
 */
public class AudioPlayer {
    /**
     * Created eagerly, and every screen shares it, which is how starting one message stops
     * another.
     */
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer mediaPlayer;
    private Uri uri;
    private AudioPlayListener listener;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void startPlay(Context context, Uri uri, AudioPlayListener listener) {
        // The previous message's listener hears onStop before its fields are replaced by this
        // one's.
        stopPlay();
        this.uri = uri;
        this.listener = listener;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(context, uri);
            player.setOnPreparedListener(mp -> {
                mp.start();
                // The listener is read at callback time. release() clears it, so a stopped message
                // tells nobody.
                if (this.listener != null) {
                    this.listener.onPrepared(this.uri);
                }
            });
            player.setOnCompletionListener(mp -> {
                // Copied first because release() below nulls listener and uri.
                AudioPlayListener done = this.listener;
                Uri doneUri = this.uri;
                if (done != null) {
                    done.onCompletion(doneUri);
                }
                release();
            });
            // Returning true keeps MediaPlayer from also calling the completion listener. The
            // listener hears onStop, not onCompletion.
            player.setOnErrorListener((mp, what, extra) -> {
                stopPlay();
                return true;
            });
            // Asynchronous: start() happens in the prepared callback, not here.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup ends like a stop, so the new listener hears onStop.
            stopPlay();
        }
    }

    public synchronized void pausePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPause(uri);
            }
        }
    }

    public synchronized void resumePlay() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onResume(uri);
            }
        }
    }

    /** Stops the message playing, telling its listener. */
    public synchronized void stopPlay() {
        // Taken before release() clears them, so onStop names the message that was playing.
        AudioPlayListener stopped = listener;
        Uri stoppedUri = uri;
        release();
        if (stopped != null) {
            stopped.onStop(stoppedUri);
        }
    }

    /** Stops playing without telling anyone (the chat screen is going away). */
    public synchronized void stop() {
        release();
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public synchronized int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public synchronized int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException in states where it is invalid, such as while
                // still preparing. release() runs regardless.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even with no player, so onStop is heard at most once per message.
        listener = null;
        uri = null;
    }
}
