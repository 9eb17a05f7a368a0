/*
 * Reads the advertising id over a binder with the DESCRIPTOR token. Transaction 1 returns the id
 * string, and transaction 2 takes a hint int and returns a flag that isSupported inverts.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

/**
 * 谷歌 获取id状态
 */
public class GoogleAdIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public GoogleAdIdSupplier(IBinder binder) {
        super(binder);
    }

    /**
     * Sends the hint as 1 or 0 and returns true only when the reply int is nonzero; an unhandled
     * transaction returns false.
     */
    public boolean queryAdTracking(boolean defaultHint) throws RemoteException {
        boolean limited = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(defaultHint ? 1 : 0);
            if (!this.binder.transact(2, data, reply, 0)) {
                return false;
            }
            reply.readException();
            if (reply.readInt() != 0) {
                limited = true;
            }
            return limited;
        } finally {
            // Both parcels are recycled in finally on every path.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isSupported() throws RemoteException {
        // Negates the flag queried with hint true, so a reply of 0 or an unhandled transaction
        // makes this return true, while a reply of 1 returns false.
        return !queryAdTracking(true);
    }

    @Override
    public String getDeviceId() throws RemoteException {
        // Delegates to getAdId, so both methods return the same value.
        return getAdId();
    }

    public final String getAdId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Returns null when the transaction is not handled; a remote exception is rethrown by
            // readException.
            if (!this.binder.transact(1, data, reply, 0)) {
                return null;
            }
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
