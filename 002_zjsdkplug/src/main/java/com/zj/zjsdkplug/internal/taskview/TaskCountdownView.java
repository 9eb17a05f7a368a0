/*
 * Overlays an optional centered label and counts a reading task toward a goal of seconds, pages or
 * both, reporting start, pause, resume and finish to a TaskListener. startTicker resets the
 * counters and starts a once-per-second message loop on the main looper. Each tick reads the
 * shared state and startTime: it pauses after more than 5 seconds without EVENT_PAGE_START, and
 * otherwise it advances the countdown or checks pages read until the goal is met. stop, setIdle
 * and activate change the state that the ticks read. pagesRead exists only after startTicker runs,
 * so EVENT_PAGE_READ needs startTicker to be called first.
 */
package com.zj.zjsdkplug.internal.taskview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.log.DisplayUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("ViewConstructor")
public class TaskCountdownView extends FrameLayout {

    private static final int MODE_NONE = 0;
    private static final int MODE_PAGES = 1;
    private static final int MODE_SECONDS = 2;
    private static final int MODE_PAGES_AND_SECONDS = 3;

    /**
     * STATE_FINISHED is terminal: stop, setIdle, activate and startTicker all leave it untouched,
     * and ticks return early once it is set.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_STOPPED = 3;
    private static final int STATE_FINISHED = 4;

    public static final int EVENT_PAGE_START = 0;
    public static final int EVENT_PAGE_READ = 1;


    private final int seconds;
    private final int pages;
    /**
     * Holds the time of the last EVENT_PAGE_START. It is 0 until one arrives, so the first tick
     * sees a gap over 5000 ms and pauses.
     */
    private volatile long startTime;

    private int mode = -1;
    /**
     * Stays -1 until a method sets it. start() always overwrites it with STATE_RUNNING, so a
     * setIdle call made before startTicker is lost.
     */
    private volatile int state = -1;

    private Handler handler;

    private final boolean showLabel;
    private AtomicInteger pagesRead;
    private AtomicInteger secondsLeft;

    private TextView label;
    private TaskListener listener;

    public TaskCountdownView(Context context, int seconds, int pages, boolean show) {
        super(context);
        this.seconds = seconds;
        this.pages = pages;
        this.showLabel = show;
        this.resolveMode();
        // The label exists only when show is true and the mode counts something; in other cases
        // label stays null and all label code skips it.
        if (show) {
            if (mode != MODE_NONE) {
                label = new TextView(context);
                label.setBackgroundColor(Color.parseColor("#66000000"));
                label.setTextColor(Color.WHITE);
                label.setTextSize(18.0F);
                label.setMaxLines(2);
                label.setVisibility(INVISIBLE);
                int verticalPadding = DisplayUtils.dpToPx(context, 10.0F);
                label.setPadding(verticalPadding * 2, verticalPadding, verticalPadding * 2, verticalPadding);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(label, params);
            }
        }
    }

    /**
     * Unlike finish(), stopping calls no listener. A later startTicker starts over, because
     * start() resets both counters.
     */
    public void stop() {
        if (mode == MODE_NONE) {
            return;
        }
        if (state == STATE_FINISHED) {
            return;
        }
        state = STATE_STOPPED;
        clearTimer();
    }

    /**
     * @param event {@link #EVENT_PAGE_START}
     *              {@link #EVENT_PAGE_READ}
     */
    public void onEvent(int event) {
        // PAGE_START refreshes the activity time that keeps ticks counting, and PAGE_READ adds one
        // to the page count checked by the page modes.
        switch (event) {
            case EVENT_PAGE_START:
                startTime = System.currentTimeMillis();
                break;
            case EVENT_PAGE_READ:
                pagesRead.incrementAndGet();
                break;
        }
    }

    public void clearTimer() {
        if (label != null) {
            label.setVisibility(GONE);
        }
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Throwable t) {
                Log.w(ZjSdk.class.getSimpleName(), t);
            }
        }
    }

    /**
     * While the view is idle, ticks skip both the pause check and the counting but keep
     * rescheduling, so activate can resume counting without starting a new loop.
     */
    public void setIdle() {
        if (mode != MODE_NONE) {
            if (state != STATE_FINISHED) {
                state = STATE_IDLE;
            }
        }
    }

    public void activate() {
        if (mode != MODE_NONE) {
            if (state != STATE_FINISHED) {
                if (state == STATE_IDLE) {
                    state = STATE_RUNNING;
                }
            }
        }
    }

    public void startTicker() {
        if (mode != MODE_NONE) {
            if (state != STATE_FINISHED) {
                start();
                handler = new Handler(Looper.getMainLooper()) {

                    private void updateLabel() {
                        if (showLabel && label != null) {
                            label.setVisibility(VISIBLE);
                            label.setText(getTaskText());
                        }

                    }

                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        if (state == STATE_FINISHED || state == STATE_STOPPED) {
                            return;
                        }
                        if (state != STATE_IDLE) {
                            // pause counting when no page activity was reported for more than 5 seconds
                            if (System.currentTimeMillis() - startTime > 5000) {
                                if (state != STATE_PAUSED) {
                                    pause();
                                }
                            } else {
                                if (state == STATE_PAUSED) {
                                    resume();
                                }
                                if (mode == MODE_PAGES) {
                                    // With seconds = 3, the label shows 2, 1 and 0 on three active
                                    // ticks, and the fourth active tick finishes.
                                    if (secondsLeft.get() > 0) {
                                        secondsLeft.decrementAndGet();
                                        updateLabel();
                                    } else {
                                        finish();
                                    }
                                } else if (mode == MODE_SECONDS) {
                                    // Nothing counts down in this mode; it finishes on the first
                                    // active tick after pagesRead reaches pages.
                                    if (pagesRead.get() < pages) {
                                        updateLabel();
                                    } else {
                                        finish();
                                    }
                                } else if (mode == MODE_PAGES_AND_SECONDS) {
                                    if (secondsLeft.get() > 0 || pagesRead.get() < pages) {
                                        // The decrement runs even at 0 while pages remain, so
                                        // secondsLeft can go negative; getTaskText clamps it with
                                        // Math.max for display.
                                        secondsLeft.decrementAndGet();
                                        updateLabel();
                                    } else {
                                        finish();
                                    }
                                }
                            }
                        }
                        // Idle and paused ticks also reschedule. After finish() clears the queue,
                        // this line posts one more message, which returns at the finished check.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    private void start() {
        secondsLeft = new AtomicInteger(seconds);
        pagesRead = new AtomicInteger(0);
        state = STATE_RUNNING;
        if (listener != null) {
            listener.onStart();
        }
    }

    private void pause() {
        state = STATE_PAUSED;
        if (listener != null) {
            listener.onPause();
        }
    }

    private void resume() {
        state = STATE_RUNNING;
        if (listener != null) {
            listener.onResume();
        }
    }

    private void finish() {
        state = STATE_FINISHED;
        if (listener != null) {
            listener.onFinish();
        }
        clearTimer();
    }

    /**
     * For example, seconds 30 with pages 0 gives MODE_PAGES; seconds 0 with pages 2 gives
     * MODE_SECONDS; both nonzero give MODE_PAGES_AND_SECONDS; both 0 give MODE_NONE.
     */
    private void resolveMode() {
        if (seconds == 0) {
            if (pages == 0) {
                mode = MODE_NONE;
            } else {
                mode = MODE_SECONDS;
            }
        } else {
            if (pages == 0) {
                mode = MODE_PAGES;
            } else {
                mode = MODE_PAGES_AND_SECONDS;
            }
        }
    }

    /**
     * Math.min caps the shown count, so 5 pages read toward a goal of 3 shows 3/3; MODE_NONE gives
     * an empty string.
     */
    private String getTaskText() {
        String text = "";
        switch (mode) {
            case MODE_NONE:
                break;
            case MODE_PAGES:
                text = String.format(Locale.getDefault(), "继续阅读%d秒可获得奖励", Math.max(0, secondsLeft.get()));
                break;
            case MODE_SECONDS:
                text = String.format(Locale.getDefault(), "继续阅读%d篇可获得奖励，%d/%d篇", pages, Math.min(pagesRead.get(), pages), pages);
                break;
            case MODE_PAGES_AND_SECONDS:
                text = String.format(Locale.getDefault(), "继续阅读%d秒及%d篇可获得奖励，%d/%d篇", Math.max(0, secondsLeft.get()), pages, Math.min(pagesRead.get(), pages), pages);
                break;
        }
        return text;
    }

    public void setTaskListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * onStart comes from the thread that calls startTicker, while onPause, onResume and onFinish
     * come from ticks on the main looper.
     */
    public interface TaskListener {

        void onStart();

        void onPause();

        void onResume();

        void onFinish();

    }
}
