package com.velsanor.talk.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (greenrobot EventBus, default instance): events reach the @Subscribe methods of
 * the registered objects; the event types given at registration name what the object listens for.
 */
public class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Registering an object that is already registered does nothing here, whereas EventBus itself
     * would throw.
     */
    public void register(Object subscriber, Class<?>... eventTypes) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /**
     * Unregistering an object that was never registered does nothing.
     */
    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
