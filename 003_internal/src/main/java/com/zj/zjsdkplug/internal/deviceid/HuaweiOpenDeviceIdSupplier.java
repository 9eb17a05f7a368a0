/*
 * Queries a binder with the DESCRIPTOR token. Transaction 1 returns the id string, and transaction
 * 2 returns an int that isLimitTracking turns into a boolean, which isSupported passes through
 * unchanged.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

/**
 * 华为辅助获取id状态
 */
public class HuaweiOpenDeviceIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    public HuaweiOpenDeviceIdSupplier(IBinder binder) {
        super(binder);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        // Returns isLimitTracking as it is, with no inversion.
        return isLimitTracking();
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Returns null when transaction 1 is not handled.
            if (!this.binder.transact(1, data, reply, 0)) {
                return null;
            }
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Starts from true and becomes false only for a nonzero reply int, and an unhandled
     * transaction also returns true; e.g. reply 1 gives false and reply 0 gives true.
     */
    public final boolean isLimitTracking() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean z = true;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (!this.binder.transact(2, data, reply, 0)) {
                return true;
            }
            reply.readException();
            if (reply.readInt() != 0) {
                z = false;
            }
            return z;
        } finally {
            // Both parcels are recycled in finally, even when readException throws.
            data.recycle();
            reply.recycle();
        }
    }
}
