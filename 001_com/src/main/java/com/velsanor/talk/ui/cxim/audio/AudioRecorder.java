/*
 * Records voice into an AAC ADTS file while holding audio focus. startRecording requests focus,
 * releases any earlier recorder, sets up a mono 8000 Hz recorder and starts it; any failure
 * releases the recorder and gives focus back. stopRecording gives up focus, stops, and releases
 * the recorder in its finally block. A permanent focus loss calls stopRecording through
 * onAudioFocusChange, and getAmplitude reads the live recorder's level.
 */
package com.velsanor.talk.ui.cxim.audio;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

public class AudioRecorder implements AudioManager.OnAudioFocusChangeListener  {
    private Context context;
    private MediaRecorder mediaRecorder;
    private AudioManager audioManager;
		private AudioFocusRequest focusRequest;


    public AudioRecorder(Context context) {
        this.context = context;
    }

    public void startRecording(String fileName) {
        //申请音频焦点
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// From API 26 the request object is kept in focusRequest so that the same object
				// can be abandoned later; older versions register this listener on the voice-call
				// stream instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
							.setAcceptsDelayedFocusGain(true)
							.setWillPauseWhenDucked(true)
							.setOnAudioFocusChangeListener(this, new Handler())
							.build();
					audioManager.requestAudioFocus(focusRequest);
				} else {
					audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
				}

        try {
            // A second start without a stop frees the old recorder first, so only one recorder
            // holds the microphone.
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = new MediaRecorder();
						// Only Resources.NotFoundException is caught here; any other exception
						// from these setters goes to the outer handler.
						try {
							mediaRecorder.setAudioSamplingRate(8000);//声音采样频率
							mediaRecorder.setAudioEncodingBitRate(7950);//编码要生成的音频的位频率
						}catch ( Resources.NotFoundException e){
								e.printStackTrace();
						}
            // Source, then format, then encoder and file, then prepare and start is the order
            // MediaRecorder's state machine accepts.
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(fileName);
            //准备录音
            mediaRecorder.prepare();
            //开始录音
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure mediaRecorder is null, so later stop and amplitude calls end in
            // their catch paths.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(this);
            }
        }
    }

	/** False when the recorder's stop fails (too short a recording): its file is not valid audio. */
	public boolean stopRecording() {
        try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						audioManager.abandonAudioFocusRequest(focusRequest);
					} else {
						audioManager.abandonAudioFocus(this);
					}

						// stop throws when no valid audio was captured, for example when it is
						// called right after start.
						mediaRecorder.stop();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // a recorder already stopped (audio focus lost) or never started keeps its file, as before
            return mediaRecorder == null;
        } finally {
            // Releasing here frees the recorder whether stop worked or threw, and nulling it makes
            // a repeat call take the catch path.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
			// Transient loss and ducking do not stop recording. After this stop, a user's
			// stopRecording finds no recorder and returns true.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				stopRecording();
			}
    }

    public interface ErrorListener{
      void onError(String message);
    }








    //获取当前音频振幅
		public int getAmplitude(){
			// With no recorder the null access is caught and 0 is returned.
			try {
					return mediaRecorder.getMaxAmplitude();
			}catch (Exception e){
					return 0;
			}
		}
}
