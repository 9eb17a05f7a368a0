package com.zj.zjsdkplug.internal.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * 一次性的
 */

public abstract class CountDownTimer {

    /**
     * 总时间
     */
    public final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     * 间隔时间
     */
    public final long countDownInterval;

    /**
     * Based on elapsedRealtime, so wall-clock changes do not shift the end.
     */
    public long finishTime;// 结束时间
    public boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     * to {@link #start()} until the countdown is done and {@link #onFinish()}
     * is called.
     * @param countDownInterval The interval along the way to receive
     * {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        // Only pending ticks are removed; a tick already running finishes, but the cancelled check
        // stops the next one.
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Callback fired on regular interval.
     * 每隔 countDownInterval 毫秒执行
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Start the countdown.
     */
    public final synchronized CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish synchronously on the caller's thread, with no
        // onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));

        return this;
    }

    public static final int MSG_TICK = 1;

    /**
     * Created with the no-arg Handler, so the timer must be built on a thread with a Looper and
     * callbacks run there.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Same lock as start and cancel, so a cancel cannot slip in between the check and the
            // next scheduling.
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                // 剩余时间
                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // 执行 onTick 耗时，记录耗时时间

                    //如果剩余时间小于间隔时间，则更新
                    // 本次执行消耗的时间
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // Last tick fires at the finish time rather than a full interval later; e.g.
                    // 300 ms left, interval 1000, onTick took 20 gives delay 280.
                    if (millisLeft < countDownInterval) {
                        // 最后一次执行 onTick
                        // 如果剩余时间小于间隔时间，则需要更新下次任务间隔
                        delay = millisLeft - lastTickDuration;
                        // 使delay值不为负
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        // 正常执行 onTick 的话，需要减去消耗的时间
                        delay = countDownInterval - lastTickDuration;
                        // 防止出现负数
                        while (delay < 0) delay += countDownInterval;
                    }


                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
