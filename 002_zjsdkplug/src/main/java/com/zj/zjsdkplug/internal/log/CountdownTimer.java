/*
 * Runs a countdown that calls onTick about every countdownInterval and calls onFinish once the
 * deadline passes, on the thread whose Looper the Handler was created with. start fixes an
 * absolute finish time on the elapsedRealtime clock and posts the first tick. Each handled message
 * computes the time left, ticks, and re-posts itself with a delay corrected for the tick's own run
 * time. cancel and the handler share the instance lock and the cancelled flag, which ends the
 * chain of messages.
 */
package com.zj.zjsdkplug.internal.log;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    private static final int MSG_TICK = 1;
    private final long countdownInterval;
    private boolean cancelled = false;
    private long finishTime;
    /**
     * Handler() with no argument binds to the Looper of the thread constructing the timer, so the
     * timer must be created on a thread that has a Looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (!CountdownTimer.this.cancelled) {
                    long remaining = CountdownTimer.this.finishTime - SystemClock.elapsedRealtime();
                    if (remaining <= 0) {
                        CountdownTimer.this.onFinish();
                    } else {
                        long start = SystemClock.elapsedRealtime();
                        CountdownTimer.this.onTick(remaining);
                        long delay = SystemClock.elapsedRealtime() - start;
                        // Subtract the time spent in onTick; skip whole intervals if it ran longer than one.
                        if (remaining < CountdownTimer.this.countdownInterval) {
                            // Example with an interval of 1000: 400 ms left and a 50 ms tick give
                            // a wait of 350. A negative result is clamped to 0, so the last
                            // message fires at once.
                            delay = remaining - delay;
                            if (delay < 0) {
                                delay = 0;
                            }
                        } else {
                            // Example with an interval of 1000: a 150 ms tick waits 850. A 2300 ms
                            // tick gives -1300, raised to -300 and then to 700, which skips the
                            // missed ticks.
                            for (delay = CountdownTimer.this.countdownInterval - delay; delay < 0; delay += CountdownTimer.this.countdownInterval) {
                            }
                        }
                        sendMessageDelayed(obtainMessage(CountdownTimer.MSG_TICK), delay);
                    }
                }
            }
        }
    };
    private final long millisInFuture;

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public CountdownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    /**
     * The flag stops a message that is already being handled, and removeMessages drops any that
     * are still queued.
     */
    public final synchronized void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(MSG_TICK);
    }

    public final synchronized CountdownTimer start() {
        this.cancelled = false;
        // A zero or negative duration calls onFinish synchronously inside start and posts no
        // messages.
        if (this.millisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the deadline holds if the device time is changed.
            this.finishTime = this.millisInFuture + SystemClock.elapsedRealtime();
            Handler handler = this.handler;
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }
}
