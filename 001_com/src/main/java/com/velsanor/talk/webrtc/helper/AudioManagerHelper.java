/*
 * Process-wide helper that switches the call audio route and the microphone mute through the
 * system AudioManager. The single instance keeps the Context from the first getInstance call and
 * ignores contexts passed later. openSpeaker saves the voice-call volume in currVolume, then
 * forces speakerphone at maximum volume. closeSpeaker restores the last value openSpeaker saved,
 * or 0 if openSpeaker has never run.
 */
package com.velsanor.talk.webrtc.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

public class AudioManagerHelper {
    private static volatile AudioManagerHelper instance = null;
    private Context mContext = null;
    /**
     * Voice-call volume saved by openSpeaker; it stays 0 until openSpeaker first runs.
     */
    private int currVolume = 0;

    private AudioManagerHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking over the volatile field, so concurrent first calls still build only
     * one instance.
     */
    public static AudioManagerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioManagerHelper.class) {
                if (instance == null) {
                    instance = new AudioManagerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Switches to communication mode and turns microphone mute off.
     */
    public void closeMicroPhone() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION); //MODE_IN_COMMUNICATION 通信模式
            am.setMicrophoneMute(false);
        }
    }

    public void closeSpeaker() {
        try {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // Acts only while the speaker is on, so repeated calls leave the volume alone.
                if (am.isSpeakerphoneOn()) {
                    am.setSpeakerphoneOn(false);
                    am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to communication mode and turns microphone mute on.
     */
    public void openMicroPhone() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION); //MODE_IN_COMMUNICATION 通信模式
            am.setMicrophoneMute(true);
        }
    }

    @SuppressLint("WrongConstant")
    public void openSpeaker() {
        try {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_IN_CALL);
            // Read before the speaker check, so it is re-saved on every call, even when the
            // speaker is already on; this is the value closeSpeaker restores.
            currVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!am.isSpeakerphoneOn()) {
                am.setMode(AudioManager.MODE_IN_CALL);
                am.setSpeakerphoneOn(true);
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am
                        .getStreamMaxVolume(am.STREAM_VOICE_CALL), AudioManager.STREAM_VOICE_CALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
