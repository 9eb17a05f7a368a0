/*
 * Counts down on a java.util.Timer. start calls onStart, then runs a task immediately and every
 * interval ms after that. Each run passes the remaining ms to onTick while the value is positive,
 * then stops the task and calls onTimeout. The callbacks run on the Timer's thread, not the
 * caller's.
 */
package com.zj.zjsdkplug.internal.loader;

import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.Timer;
import java.util.TimerTask;

public class Intervalometer {
    /**
     * Lowered by interval after each run.
     */
    public long remaining;
    public long interval;
    public final IntervalListener listener;
    public Timer timer;

    public interface IntervalListener {
        void onTick(long ms);

        void onStart();

        void onTimeout();
    }

    public Intervalometer(long delay, long interval, IntervalListener listener) {
        this.remaining = delay;
        this.interval = interval;
        this.listener = listener;
    }

    public Intervalometer(long delay, IntervalListener listener) {
        // Ticks every 250 ms by default.
        this.interval = 250L;
        this.remaining = delay;
        this.listener = listener;
    }

    /**
     * Stops the Timer's thread and drops the Timer; without a timer it does nothing, and a later
     * start creates a new one.
     */
    public synchronized void cancel2() {
        if (timer != null) {
            ZjLogger.logInfoGated("Intervalometer", "cancel");
            try {
                timer.cancel();
                timer.purge();
                timer = null;
            } catch (Throwable t) {
                ZjLogger.logNonSdkException(t);
            }
        }
    }

    public Intervalometer start() {
        IntervalListener listener = this.listener;
        if (listener != null) {
            listener.onStart();
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // With delay 1000 and interval 250, onTick gets 1000, 750, 500 and 250, then the
                // fifth run sees 0 and times out.
                if (remaining > 0) {
                    if (null != listener) {
                        listener.onTick(remaining);
                    }
                } else {
                    // This is TimerTask.cancel, so it stops only this task; the Timer thread lasts
                    // until cancel2.
                    cancel();
                    if (null != listener) {
                        listener.onTimeout();
                    }
                }
                remaining -= interval;
            }
        }, 0, interval);
        return this;
    }
}
