/*
 * Counts down a remaining time on a java.util.Timer and calls a listener at a fixed interval.
 * onTick fires while time remains and onTimeout fires once it runs out. start calls onStart on the
 * caller's thread and schedules the ticks to begin at once. Later callbacks run on the Timer's
 * thread. stop cancels the Timer and clears it, so a later start creates a new one.
 */
package com.zj.zjsdkplug.internal.listener;

import com.zj.zjsdkplug.internal.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 事件间隔定时器
 * */

public class Intervalometer {

    private long remaining;
    /**
     * The two-argument constructor keeps this 250 ms default.
     */
    private long interval = 250;  //默认间隔250ms
    private final TickListener listener;
    private Timer timer;

    public Intervalometer(long remaining, long interval, TickListener listener) {
        this.remaining = remaining;
        this.interval = interval;
        this.listener = listener;
    }

    public Intervalometer(long remaining, TickListener listener) {
        this.remaining = remaining;
        this.listener = listener;
    }

    //启动计时器
    public Intervalometer start() {
        if (listener != null) {
            listener.onStart();
        }

        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // For example, remaining 1000 with interval 250 ticks at 1000, 750, 500 and 250.
                // At 0 the task cancels itself and calls onTimeout.
                if (remaining > 0) {
                    if (listener != null) {

                        listener.onTick(remaining);
                    }
                } else {
                    // This is TimerTask.cancel, which stops only this task and not the Timer
                    // thread, so stop is still needed to end that thread.
                    cancel();

                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
                // The subtraction also runs on the run that times out, so remaining can drop below
                // zero.
                remaining -= interval;
            }
        }, 0, interval);
        return this;
    }

    public synchronized void stop() {
        if (timer != null) {
            Logger.warn("Intervalometer", "cancel");
            try {
                timer.cancel();
                timer.purge();
                timer = null;
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }
    }

    public interface TickListener {
        void onStart();
        void onTick(long remaining);
        void onTimeout();
    }
}
