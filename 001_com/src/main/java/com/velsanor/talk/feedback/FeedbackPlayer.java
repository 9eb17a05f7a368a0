/*
 * Plays short sound resources through a lazily built SoundPool and drives the device vibrator, all
 * from one process-wide instance. getInstance builds that instance on its first call, using that
 * call's Context. The pool and the vibrator are created in the constructor and re-created on
 * demand after release() has cleared them, so release() does not end the player's use. loadSound
 * and playSoundAndVibrate start a sound that loops forever and, on API 26 and later, a repeating
 * vibration. Both keep going until release() frees the pool and cancels the vibrator.
 */
package com.velsanor.talk.feedback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 播放声音和振动效果
 */
public class FeedbackPlayer {

    /**
     * This is SoundPool's loop argument: 0 plays once, -1 repeats without end, and a positive n
     * repeats n extra times, so 1 plays the sound twice.
     */
    private static final int LOOP_ONCE = 1; // 重复一次
    private static final int LOOP_FOREVER = -1; // 循环播放

    private static final int PLAY_RATE = 1;         // 播放速率
    private static final int SRC_QUALITY = 0;       //采样率转化质量
    /**
     * At most two streams play from the pool at the same time.
     */
    private static final int MAX_STREAMS = 2;    //最大流数
    private static final int STREAM_PRIORITY = 1;   // 流优先级
    private static final float FULL_VOLUME = 1.0f;  // 声音 100%

    private static FeedbackPlayer instance;

    private SoundPool soundPool;
    private Vibrator vibrator;

    private Context context;

    private FeedbackPlayer(Context context) {
        this.context = context;
        initSoundPool();
        initVibrator();
    }

    /**
     * Only the first caller's Context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static FeedbackPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedbackPlayer.class) {
                if (instance == null) {
                    instance = new FeedbackPlayer(context);
                }
            }
        }
        return instance;
    }

    private void initVibrator() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * API 21 and later use the builder with music-stream attributes, and older releases use the
     * stream-type constructor; both allow two streams, and neither replaces a pool that already
     * exists.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (soundPool == null) {
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(MAX_STREAMS)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())
                        .build();
            }
        } else {
            if (soundPool == null) {
                soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, SRC_QUALITY);
            }
        }
    }

    /**
     * Starts loading the resource, calls play at once with the returned id, and plays the sound
     * again without looping when loading finishes.
     */
    public void playSound(int resId) {
        if (soundPool == null)
            initSoundPool();
        final int soundId = soundPool.load(context, resId, STREAM_PRIORITY);
        soundPool.play(soundId,
                FULL_VOLUME,
                FULL_VOLUME,
                STREAM_PRIORITY,
                LOOP_ONCE,
                PLAY_RATE);
        // The pool holds one load listener, so this replaces any listener set by an earlier
        // playSound or loadSound. The callback plays the captured soundId and does not check
        // sampleId or status.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundId,
                        FULL_VOLUME,
                        FULL_VOLUME,
                        STREAM_PRIORITY,
                        0,
                        PLAY_RATE);
            }
        });
    }

    /**
     * Despite its name, this plays the sound on an endless loop as soon as it has loaded. The
     * stream id from play is not kept, so only release() stops it.
     */
    public void loadSound(int resId) {
        if (soundPool == null)
            initSoundPool();
        final int soundId = soundPool.load(context, resId, STREAM_PRIORITY);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundId,
                        FULL_VOLUME,
                        FULL_VOLUME,
                        STREAM_PRIORITY,
                        LOOP_FOREVER,
                        PLAY_RATE);
            }
        });
    }

    /**
     * 播放振动
     *
     * @param milliseconds 振动时间
     */
    public void vibrate(long milliseconds) {
        if (vibrator == null)
            initVibrator();
        // On API 26 and later the milliseconds argument is not used. A fixed waveform runs
        // instead: 1500 ms at amplitude 0, then 3000 ms at amplitude 100, and repeat index 0
        // cycles it until cancel(). Older releases vibrate once for the given time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect;
            long[] timings = new long[]{1500, 3000};
            int[] amplitudes = new int[]{0, 100};
            int repeat = 0;
            vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 播放声音并振动
     *
     * @param resId        音频资源文件
     * @param milliseconds 振动时长
     */
    public void playSoundAndVibrate(int resId, long milliseconds) {
        // Loading is asynchronous while vibrate starts at once, so the vibration can begin before
        // the sound does.
        loadSound(resId);
        vibrate(milliseconds);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Nulling the fields lets playSound, loadSound and vibrate rebuild them later, so the
        // player keeps working after release.
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
        if (null != vibrator) {
            vibrator.cancel();
            vibrator = null;
        }
    }

}
