package com.velsanor.talk.ui.cxim.audio;

import android.net.Uri;

/**
 * Told how playing a voice message goes; uri names what is played.
 */
public interface AudioPlayListener {
    /**
     * Called only after playback has already started, not merely when it is ready to start.
     */
    void onPrepared(Uri uri);

    void onPause(Uri uri);

    void onResume(Uri uri);

    void onStop(Uri uri);

    void onCompletion(Uri uri);
}
