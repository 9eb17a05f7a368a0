package com.velsanor.talk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velsanor.common.baseapp.BaseApplication;

/** Screen sizes and main-thread helpers. */
public class DisplayUtils {
    /**
     * One handler bound to the main looper, so posts from any thread run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Runs now when already on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        // Runs synchronously here, so the caller sees its effects when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
