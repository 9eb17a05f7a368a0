/*
 * Reads a device id string through transaction 1 of a binder, using the Samsung interface token in
 * DESCRIPTOR.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

/**
 * 三星获取id类
 */
public class SamsungDeviceIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

    public SamsungDeviceIdSupplier(IBinder binder) {
        super(binder);
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Returns null when the transaction is not handled, instead of reading an empty reply.
            if (!this.binder.transact(1, data, reply, 0)) {
                return null;
            }
            reply.readException();
            return reply.readString();
        } finally {
            // The parcels are recycled in finally, even if transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
