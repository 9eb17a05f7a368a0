/*
 * Queries a binder service through raw Parcels with the DESCRIPTOR token. Transaction 1 returns an
 * int that counts as supported when nonzero, and transaction 3 returns the id string.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

public class CreatorIdsSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "com.android.creator.IdsSupplier";

    public CreatorIdsSupplier(IBinder binder) {
        super(binder);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Returns false without reading the reply if the transaction is not handled.
            if (!binder.transact(1, data, reply, 0)) {
                return false;
            }
            // Rethrows an exception written by the remote side before the flag is read.
            reply.readException();
            if (reply.readInt() != 0) {
                bool = true;
            }
            return bool;
        } finally {
            // Both parcels are recycled in finally, whether the call returns or throws.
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
            // Returns null when the transaction is not handled.
            if (!binder.transact(3, data, reply, 0)) {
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
