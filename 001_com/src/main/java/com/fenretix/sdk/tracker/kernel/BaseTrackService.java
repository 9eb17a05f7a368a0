/*
 * Base for the tracker services: a static helper starts a service only when it is not already
 * running, checking on a background HandlerThread and starting it on the main thread. Each created
 * service opens TrackSQLit with the application context and closes it in onDestroy. A
 * UserBehaviorTrackService instance is also kept in a soft reference.
 */
package com.fenretix.sdk.tracker.kernel;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.tracker.kernel.db.TrackSQLit;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Objects;

abstract public class BaseTrackService extends Service {
    private static Reference<Context> mRefContext;
    private static Handler handler;
    private static HandlerThread handlerThread;

    /**
     * Drops every pending task on the shared handler, so an earlier start request cannot run after
     * a newer one.
     */
    private static void disposeHandler() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public static Reference<Context> getReferenceContext() {
        return mRefContext;
    }

    /**
     * 启动service
     *
     * @param context
     * @param serviceClass
     */
    public static void startService(Context context, @NonNull Class<?> serviceClass) {
        disposeHandler();
        if (handlerThread == null) {
            handlerThread = new HandlerThread(":" + serviceClass.getCanonicalName(),
                    Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
        }
        if (handler == null) handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            // Scans the running services for one whose class name matches, and if one is found
            // nothing is started. The scan stops early if the thread has ended.
            for (ActivityManager.RunningServiceInfo service : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                if (!handlerThread.isAlive()) return;
                if (Objects.equals(serviceClass.getCanonicalName(), service.service.getClassName())) {
                    disposeHandler();
                    return;
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    context.startService(new Intent(context, serviceClass));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    disposeHandler();
                }
            });
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this instanceof UserBehaviorTrackService)
            mRefContext = new SoftReference<>(this);
        TrackSQLit.INSTANCE.onCreate(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TrackSQLit.INSTANCE.onDestroy();
    }

}
