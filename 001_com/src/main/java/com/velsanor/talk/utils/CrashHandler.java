/*
 * Forwards every uncaught exception to the handler that was the default when the instance was
 * built. The constructor captures that previous default before install replaces it with the new
 * instance.
 */
package com.velsanor.talk.utils;

/**
 * 将未捕获异常交给安装前的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        defaultHandler.uncaughtException(t, e);
    }

}
