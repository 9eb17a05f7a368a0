/*
 * Watches the main looper for slow message dispatches by hooking its message logging. When a
 * message starts, each of three processors posts a delayed main-thread stack capture on a handler
 * obtained from AndroidX.newHandler, and when the message finishes those pending captures are
 * removed. A capture therefore runs only when one dispatch outlasts that processor's delay.
 * start() installs the hook, and stop() cancels pending work before removing it.
 */
package com.fenretix.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.fenretix.utils.extentions.AndroidX;

public class MainLoopMonitor {

    /**
     * Matched as a prefix because the looper's log line goes on to name the target handler and
     * callback.
     */
    private static final String MSG_START = ">>>>> Dispatching to ";

    private static final String MSG_END = "<<<<< Finished to ";

    public static void start() {
        // Replaces whatever Printer the main looper had, so only one logger is active at a time.
        Looper.getMainLooper().setMessageLogging(message -> {
            if (message.startsWith(MSG_START)) {
                Processor.LOOSE.record2Cache();
                Processor.NORMAL.record2Cache();
                Processor.STRICT.record2Cache();
            } else if (message.startsWith(MSG_END)) {
                Processor.LOOSE.clearRecord();
                Processor.NORMAL.clearRecord();
                Processor.STRICT.clearRecord();
            }
        });
    }

    /**
     * Pending captures are removed before the hook goes away, so none fires after stop.
     */
    public static void stop() {
        Processor.LOOSE.clearRecord();
        Processor.NORMAL.clearRecord();
        Processor.STRICT.clearRecord();
        Looper.getMainLooper().setMessageLogging(null);
    }

    public static class Processor {

        private final Handler mExecuteHandler = AndroidX.newHandler(":MAIN_LOOP_MONITOR_" + hashCode(), Process.THREAD_PRIORITY_LOWEST);
        private final Runnable mExecuteRunnable;
        private final long delay;

        public Processor(int strict, long timeBase) {
            this.delay = timeBase;
            this.mExecuteRunnable = () -> {
                StringBuilder sb = new StringBuilder();
                // Runs when the delay expires while the slow message is still executing, so it
                // reads the main thread's stack at that moment.
                StackTraceElement[] elementList = Looper.getMainLooper().getThread().getStackTrace();
                for (StackTraceElement elements : elementList) {
                    sb.append(elements).append("\n");
                }
                if (strict == 1 || strict == 2 || strict == 3) {
                    sb.toString();
                }
            };
        }

        public void clearRecord() {
            mExecuteHandler.removeCallbacks(mExecuteRunnable);
        }

        public void record2Cache() {
            // removeCallbacks in clearRecord drops every pending post of this runnable, so
            // overlapping posts cannot pile up.
            mExecuteHandler.postDelayed(mExecuteRunnable, delay);
        }

        /**
         * For example, a 600 ms dispatch fires STRICT at 250 ms and NORMAL at 550 ms, while LOOSE
         * is cancelled when the dispatch finishes.
         */
        private static final Processor STRICT = new Processor(1, 250);
        private static final Processor NORMAL = new Processor(2, 550);
        private static final Processor LOOSE = new Processor(3, 1000);

    }

}
