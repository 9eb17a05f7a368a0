/*
 * A process-wide singleton that forwards events to a single listener on the main thread.
 * setListener installs the listener and creates a main-looper Handler. dispatch posts a
 * DispatchTask to that Handler, and the task reads the current listener again when it runs. Events
 * sent while no listener is set are dropped, not queued.
 */
package com.zj.zjsdkplug.internal.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.Map;

public class EventDispatcher implements Handler.Callback {
    public volatile EventListener listener;
    public Handler handler;

    public static class DispatchTask implements Runnable {
        public final int eventType;
        public final Map<Integer, Object> eventData;

        public DispatchTask(int eventType, Map<Integer, Object> eventData) {
            this.eventType = eventType;
            this.eventData = eventData;
        }

        @Override
        public void run() {
            // Reads the singleton's listener at run time instead of capturing it. A listener
            // cleared after posting is skipped, and one that replaced it gets the event.
            EventDispatcher dispatcher = getInstance();
            if (dispatcher.listener != null) {
                dispatcher.listener.onEvent(this.eventType, this.eventData);
            }
        }
    }

    /**
     * The JVM initializes this class on the first getInstance call, so INSTANCE is created once
     * and its creation is thread-safe under class-initialization rules.
     */
    public static class InstanceHolder {
        public static final EventDispatcher INSTANCE = new EventDispatcher();


        public static EventDispatcher getInstance() {
            return  INSTANCE;
        }
    }

    /**
     * 全局事件监听接口
     */
    public interface EventListener {
        void onEvent(int code, Map<Integer, Object> data);
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 派发事件到业务方（在主线程回调）
     */
    public void dispatch(int code, Map<Integer, Object> data) {
        // Without a listener the event is discarded at once, so nothing is posted.
        if (this.listener != null) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new DispatchTask(code, data));
            }
        }
    }

    /**
     * Each non-null listener gets a new main-looper Handler, and clearing the listener drops the
     * Handler.
     */
    public synchronized void setListener(EventListener eventListener) {
        this.listener = eventListener;
        if (eventListener != null) {
            handler = new Handler(Looper.getMainLooper(), this);
        } else {
            handler = null;
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Posted Runnables never reach this callback. Returning false leaves any plain messages to
        // the Handler's default handling.
        return false;
    }
}
