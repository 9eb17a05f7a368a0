/*
 * Uses the same Parcel protocol as the other binder suppliers, with DESCRIPTOR as the interface
 * token. Transaction 1 gives a nonzero-int support flag and transaction 3 gives the id string.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

public class BlankDescriptorIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "";

    public BlankDescriptorIdSupplier(IBinder binder) {
        super(binder);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            boolean z = false;
            // An unhandled transaction leaves z false, so this returns false without reading the
            // reply.
            if (this.binder.transact(1, data, reply, 0)) {
                // Throws here if the remote side wrote an exception into the reply.
                reply.readException();
                if (reply.readInt() != 0) {
                    z = true;
                }
            }
            return z;
        } finally {
            // Both parcels are recycled on every path, including a thrown RemoteException.
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Returns null instead of reading an empty reply when the transaction is not handled.
            if (!this.binder.transact(3, data, reply, 0)) {
                return null;
            }
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
