/*
 * Shows a round badge with the seconds left until a watch target and counts them up while videos
 * play. The inner CtdTask posts a one-second tick on a main-thread handler. Each tick raises that
 * video's own count and calls addSecond, which raises the shared total and redraws the label. When
 * the total reaches targetValue, addSecond marks the view finished, removes pending callbacks and
 * calls the listener once. One video can add at most validDuration seconds: starting the same
 * video id again keeps its count, and a new id resets it.
 */
package com.zj.zjsdkplug.internal.task;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zj.zjsdkplug.internal.util.DisplayUtils;

/**
 * The content task widget: a round badge that counts the seconds of video watched (each video
 * counts up to the task's valid duration) until the target is reached, then tells its listener.
 * The page drives it through the countdown task (start, pause, resume, complete per video).
 */
public class TaskView extends FrameLayout {

    public interface TaskListener {
        void onFinish();
    }

    private final TaskConfig config;
    private final TextView label;
    /**
     * A main-looper handler, so ticks and label updates run on the UI thread whichever thread
     * calls start or resume.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CtdTask ctdTask = new CtdTask();
    private TaskListener taskListener;
    /**
     * Seconds counted across all videos. It is never reset, so every video adds to the same
     * target.
     */
    private int watched;
    /**
     * Once true, addSecond ignores further seconds and the label stays on the done text.
     */
    private boolean finished;

    public TaskView(Context context, TaskConfig config, TaskStyle style) {
        super(context);
        this.config = config;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(style.backgroundColor);
        bg.setStroke(DisplayUtils.dpToPx(context, 3), style.foregroundColor);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(style.textColor);
        label.setBackground(bg);
        addView(label, new LayoutParams(DisplayUtils.dpToPx(context, style.width), DisplayUtils.dpToPx(context, style.height), Gravity.CENTER));
        // These FrameLayout params place the badge at the end edge, centered vertically, in a
        // parent that honours gravity.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        update();
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void start() {
        update();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    public CtdTask getCtdTask() {
        return ctdTask;
    }

    private void update() {
        // Example: with a target of 30 and 12 seconds watched, the label reads 18s. Math.max keeps
        // the label from going below 0s.
        label.setText(finished ? "完成" : Math.max(0, config.targetValue - watched) + "s");
    }

    private void addSecond() {
        if (finished) {
            return;
        }
        watched++;
        // Using >= means a target of 0 or less finishes on the first counted second.
        if (watched >= config.targetValue) {
            finished = true;
            handler.removeCallbacksAndMessages(null);
            if (taskListener != null) {
                taskListener.onFinish();
            }
        }
        update();
    }

    /**
     * Counts the seconds of the video being played, up to the valid duration per video.
     */
    public class CtdTask {
        /**
         * Id of the video that counted belongs to. A null id always starts a fresh count.
         */
        private String current;
        private int counted;
        private boolean running;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // The run ends once this video has given validDuration seconds. Example: with 15,
                // the 16th tick counts nothing and returns. running is cleared so that a later
                // resume can post again.
                if (!running || counted >= config.validDuration) {
                    running = false;
                    return;
                }
                counted++;
                addSecond();
                handler.postDelayed(this, 1000);
            }
        };

        public void start(String videoId) {
            if (videoId == null || !videoId.equals(current)) {
                current = videoId;
                counted = 0;
            }
            // Reusing the same id keeps counted, so pausing and starting a video again cannot push
            // it past its per-video cap.
            resume();
        }

        public void pause() {
            running = false;
            handler.removeCallbacks(tick);
        }

        public void resume() {
            // This guard stops a second tick chain from being posted, which would count two
            // seconds every second.
            if (running) {
                return;
            }
            running = true;
            // The first second is counted one second after resume. Since pause removes the pending
            // tick, a pause shorter than a second counts nothing.
            handler.postDelayed(tick, 1000);
        }

        public void complete() {
            // Completing a video only stops its ticks. counted is kept, so resuming the same id
            // later still respects the cap.
            pause();
        }
    }
}
