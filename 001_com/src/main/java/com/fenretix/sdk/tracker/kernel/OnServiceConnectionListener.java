/*
 * Callback pair reporting when a ServiceConnection of type T connects or disconnects.
 */
package com.fenretix.sdk.tracker.kernel;

import android.content.ServiceConnection;

public interface OnServiceConnectionListener<T extends ServiceConnection> {
    void onConnected(T serviceConnection);

    void onDisconnected(T serviceConnection);
}
