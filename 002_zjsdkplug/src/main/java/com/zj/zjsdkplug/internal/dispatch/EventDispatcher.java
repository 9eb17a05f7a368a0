/*
 * Forwards H5 page events to one listener on the Android main thread. setListener creates a
 * main-looper Handler when a listener is set and drops it when the listener is cleared. dispatch
 * posts a DispatchTask only while both exist, so events sent with no listener are lost. The task
 * reads the listener again when it runs.
 */
package com.zj.zjsdkplug.internal.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.Map;

public class EventDispatcher implements Handler.Callback {
    private Handler handler;
    private volatile H5PageEventListener listener;


    public EventDispatcher() {

    }

    public static EventDispatcher getInstance() {
        return DispatcherHolder.getInstance();
    }

    public void dispatch(int event, Map<Integer, Object> kv) {
        if (listener != null && handler != null) {
            handler.post(new DispatchTask(event, kv));
        }
    }

    public synchronized void setListener(H5PageEventListener listener) {
        this.listener = listener;
        if (listener != null) {
            // A new Handler is made on each non-null set; tasks already posted to an earlier one
            // still run, because each task looks up the listener itself.
            handler = new Handler(Looper.getMainLooper(), this);
        } else {
            handler = null;
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returning false leaves messages unhandled; delivery goes through posted runnables only.
        return false;
    }

    public static interface H5PageEventListener {
        void onEvent(int event, Map<Integer, Object> data);
    }


    public static class DispatcherHolder {
        private static final EventDispatcher instance = new EventDispatcher();

        private DispatcherHolder() {
        }

        public static EventDispatcher getInstance() {
            return instance;
        }
    }

    public static class DispatchTask implements Runnable {

        private final int event;
        /**
         * The map is stored by reference, so changes the caller makes before the task runs are
         * seen by the listener.
         */
        private final Map<Integer, Object> kv;

        public DispatchTask(int event, Map<Integer, Object> kv) {
            this.event = event;
            this.kv = kv;
        }

        @Override
        public void run() {
            // Reads the singleton's listener, not that of the instance that posted the task, and
            // skips the event if the listener was cleared meanwhile.
            if (DispatcherHolder.getInstance().listener != null) {
                DispatcherHolder.getInstance().listener.onEvent(event, kv);
            }

        }
    }
}
