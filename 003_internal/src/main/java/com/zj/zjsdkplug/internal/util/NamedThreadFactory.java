/*
 * Creates non-daemon, normal-priority threads named from a prefix plus a running counter, and
 * gives each one a handler that logs any uncaught exception through ZjLogger.
 */
package com.zj.zjsdkplug.internal.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Shared by every thread this factory makes and starting at 1; getAndIncrement keeps the
     * numbers unique under concurrent creation.
     */
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final ThreadGroup group;
    public final String namePrefix;

    public NamedThreadFactory(String prefix) {

        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();

        String tempPrefix = prefix;
        if (TextUtils.isEmpty(prefix)) {
            // A null or empty prefix gives names like "SDKImpl-thread-1".
            tempPrefix = "SDKImpl";
        }

        namePrefix = tempPrefix + "-thread-";
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {

        Thread thread = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);

        // A new thread inherits daemon status and priority from the thread creating it, so both
        // are reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }

        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The thread name becomes the log tag; the entry prints only when logging is
                // enabled or debug is on.
                ZjLogger.logErrorWithStack(t.getName(), "onUncaughtException", e);
            }
        });
        return thread;
    }

}
