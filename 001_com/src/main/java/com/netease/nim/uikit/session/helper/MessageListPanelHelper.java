package com.netease.nim.uikit.session.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open chat lists that a session's history was cleared elsewhere.
 */
public class MessageListPanelHelper {

    public interface LocalMessageObserver {
        void onClearMessages(String account);
    }

    private static final MessageListPanelHelper instance = new MessageListPanelHelper();

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    /**
     * Registering the same observer twice adds it twice, so it is called twice and needs two
     * removals.
     */
    public void registerObserver(LocalMessageObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void notifyClearMessages(String account) {
        // Iterates a copy, so an observer may unregister during the callback without a
        // ConcurrentModificationException.
        for (LocalMessageObserver o : new ArrayList<>(observers)) {
            o.onClearMessages(account);
        }
    }
}
