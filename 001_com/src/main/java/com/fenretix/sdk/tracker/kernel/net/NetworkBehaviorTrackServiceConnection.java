/*
 * Client side of the binding to the network tracking service. It keeps the
 * NetworkBehaviorTrackBinder received on connect and forwards Tracker calls to it. It also reports
 * connect and disconnect to the listener. Before onServiceConnected runs, and again after a
 * disconnect, binder is null: the guarded calls then return false or do nothing.
 */
package com.fenretix.sdk.tracker.kernel.net;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.sdk.tracker.kernel.OnServiceConnectionListener;
import com.fenretix.sdk.tracker.kernel.Tracker;

public class NetworkBehaviorTrackServiceConnection implements ServiceConnection, Tracker {

    private final OnServiceConnectionListener<NetworkBehaviorTrackServiceConnection> listener;

    /**
     * Holds the binder only between a matching connect and the next disconnect.
     * refreshConfigOfTracker uses it without a null check, so it must be called only while
     * connected.
     */
    private NetworkBehaviorTrackBinder binder;

    public NetworkBehaviorTrackServiceConnection(final OnServiceConnectionListener<NetworkBehaviorTrackServiceConnection> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isEnableTracker() {
        return binder != null && binder.isEnableTracker();
    }

    @Override
    public void refreshConfigOfTracker() {
        this.binder.refreshConfigOfTracker();
    }

    @Override
    public void point(PointInfo info) {
        // Checks the uploader singleton as well as the binder, so a point is dropped before
        // reaching the binder when uploads are off. binder.point repeats the same check.
        if (binder != null && NetworkBehaviorTrackUploader.INSTANCE.isEnableTracker()) {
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
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Any IBinder of another type is ignored, and the listener is not told of a connection.
        if (iBinder instanceof NetworkBehaviorTrackBinder) {
            binder = (NetworkBehaviorTrackBinder) iBinder;
            listener.onConnected(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The binder is cleared before the listener runs, so calls made from onDisconnected
        // already see no binder and fall through their null checks.
        binder = null;
        listener.onDisconnected(this);
    }

    @Override
    public void deleteRecord(String walletId, boolean action) {
        if (binder != null) {
            binder.deleteRecord(walletId, action);
        }
    }
}
