package com.zj.zjsdkplug.internal.idsupplier;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Reads a device id from a phone maker's id service through its binder; each maker's supplier
 * knows its service's calls.
 */
public abstract class BinderIdSupplier {
    public final IBinder binder;

    public BinderIdSupplier(IBinder binder) {
        this.binder = binder;
    }

    /**
     * Supported only while there is a binder and its process is alive.
     */
    public boolean isSupported() throws RemoteException {
        return binder != null && binder.isBinderAlive();
    }

    /**
     * Null unless a maker's supplier overrides it.
     */
    public String getDeviceId() throws RemoteException {
        return null;
    }

    public String getOpenId(String packageName, String signature, String func) throws RemoteException {
        return null;
    }
}
