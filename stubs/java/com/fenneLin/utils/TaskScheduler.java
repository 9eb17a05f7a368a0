// Stand-in for the Ym ad SDK task helper (com.fenneLin.utils.TaskScheduler): runs tasks on the main thread.
package com.fenneLin.utils;

import android.os.Handler;
import android.os.Looper;

public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        main.postDelayed(task, delayMillis);
    }
}
