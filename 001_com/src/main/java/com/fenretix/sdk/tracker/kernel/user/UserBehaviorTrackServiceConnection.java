/*
 * Client side of the binding to the user tracking service. It keeps the UserBehaviorTrackBinder
 * received on connect and forwards Tracker calls to it. It also tells the listener about connect
 * and disconnect. Before a connection, and after a disconnect, the guarded calls return false or
 * do nothing.
 */
package com.fenretix.sdk.tracker.kernel.user;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.sdk.tracker.kernel.OnServiceConnectionListener;
import com.fenretix.sdk.tracker.kernel.Tracker;

public class UserBehaviorTrackServiceConnection implements ServiceConnection, Tracker {

    private final OnServiceConnectionListener<UserBehaviorTrackServiceConnection> listener;

    /**
     * Non-null only between a matching connect and the next disconnect. refreshConfigOfTracker
     * uses it directly, so it needs a connected binder.
     */
    private UserBehaviorTrackBinder binder;

    public UserBehaviorTrackServiceConnection(final OnServiceConnectionListener<UserBehaviorTrackServiceConnection> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isEnableTracker() {
        return binder != null && binder.isEnableTracker();
    }

    @Override
    public void refreshConfigOfTracker() {
        binder.refreshConfigOfTracker();
    }

    @Override
    public void point(PointInfo info) {
        // Checks the uploader singleton too, so a disabled tracker drops the point before reaching
        // the binder, which checks again.
        if (binder != null && UserBehaviorTrackUploader.INSTANCE.isEnableTracker()) {
            binder.point(info);
        }
    }

    @Override
    public void clearRecord() {
        if (binder == null) {
            return;
        }
        binder.clearRecord();
    }

    @Override
    public void deleteRecord(String walletId, boolean action) {
        if (binder != null) {
            binder.deleteRecord(walletId, action);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Any other IBinder type is ignored, and the listener is not notified.
        if (iBinder instanceof UserBehaviorTrackBinder) {
            binder = (UserBehaviorTrackBinder) iBinder;
            listener.onConnected(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The binder is cleared before the listener runs, so calls from onDisconnected see no
        // binder.
        binder = null;
        listener.onDisconnected(this);
    }
}
