/*
 * Process-wide Observable singleton that always marks itself changed before notifying, so every
 * notifyObservers call reaches registered observers. The one-argument form also keeps the data in
 * latestScreenShot when it is a ScreenShotPathBean, and null otherwise.
 */
package com.velsanor.talk.utils.screenshot;

import com.velsanor.talk.bean.ScreenShotPathBean;

import java.util.Observable;

public class ScreenShotNotifier extends Observable {

    private volatile static ScreenShotNotifier sInstance;

    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static ScreenShotNotifier getInstance() {
        if (sInstance == null) {
            synchronized (ScreenShotNotifier.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotNotifier();
                }
            }
        }

        return sInstance;
    }

    public ScreenShotPathBean latestScreenShot;

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object data) {
        latestScreenShot = null;

        if (data != null) {
            if (data instanceof ScreenShotPathBean) {
                latestScreenShot = (ScreenShotPathBean) data;
            }
        }

        setChanged();
        super.notifyObservers(data);
    }

}
