package com.zj.zjsdkplug.internal.reader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The novel reading task: a bar that shows how many seconds and pages are still to read; the task
 * is done when either the read time (seconds) or the number of pages (entries into the reader)
 * is reached.
 */
public class NovelReader extends FrameLayout {

    public interface NovelReaderListener {
        void onStart();

        void onFinish();

        void onPause();

        void onResume();
    }

    /** Event 1: the reader was entered (a page); event 2: reading time, in ms. */
    public static final int EVENT_PAGE = 1;
    public static final int EVENT_TIME = 2;

    /**
     * readTime is in seconds and readPage is a count. A value of 0 or less turns that goal off;
     * with both off the task never finishes.
     */
    private final int readTime;
    private final int readPage;
    private final TextView text;
    private NovelReaderListener listener;
    private boolean autoStart;
    private boolean started;
    private boolean paused;
    private boolean finished;
    private long readMs;
    private int pages;

    public NovelReader(Context context, int readTime, int readPage, boolean autoStart) {
        super(context);
        this.readTime = readTime;
        this.readPage = readPage;
        this.autoStart = autoStart;
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC333333);
        text.setPadding(24, 16, 24, 16);
        addView(text);
        // Shows the full goals before any event arrives.
        update();
    }

    public void setTaskListener(NovelReaderListener listener) {
        this.listener = listener;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With autoStart the task starts when the view is attached. Otherwise the caller must call
        // start().
        if (autoStart) {
            start();
        }
    }

    public void start() {
        // onStart fires once until stop() clears started.
        if (started) {
            return;
        }
        started = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    public void pause() {
        paused = true;
        if (listener != null) {
            listener.onPause();
        }
    }

    public void resume() {
        paused = false;
        if (listener != null) {
            listener.onResume();
        }
    }

    public void stop() {
        // Only started is cleared. Pages, read time and finished are kept, so a later start()
        // carries on from them.
        started = false;
    }

    public void reportEvent(int event) {
        reportEvent(event, 0);
    }

    public void reportEvent(int event, long time) {
        // Events are dropped before start, while paused and after finishing.
        if (!started || paused || finished) {
            return;
        }
        if (event == EVENT_PAGE) {
            pages++;
        } else if (event == EVENT_TIME) {
            // time is the total read so far, not an increment. max keeps it from going back: 30000
            // then 20000 stays 30000.
            readMs = Math.max(readMs, time);
        }
        // Whichever goal is met first finishes the task. For example, readTime 60 finishes at
        // readMs ≥ 60000, and readPage 5 finishes on the fifth page.
        if ((readTime > 0 && readMs >= readTime * 1000L) || (readPage > 0 && pages >= readPage)) {
            finished = true;
            if (listener != null) {
                listener.onFinish();
            }
        }
        update();
    }

    private void update() {
        if (finished) {
            text.setText("任务已完成");
            return;
        }
        StringBuilder sb = new StringBuilder("继续阅读");
        if (readTime > 0) {
            // Remaining seconds count whole seconds read. For example, readTime 60 and readMs
            // 12500 show 48.
            sb.append(' ').append(Math.max(0, readTime - readMs / 1000)).append("秒");
        }
        if (readPage > 0) {
            sb.append(' ').append(Math.max(0, readPage - pages)).append("章");
        }
        text.setText(sb);
    }
}
