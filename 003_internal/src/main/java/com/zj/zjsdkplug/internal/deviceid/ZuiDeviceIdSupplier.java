/*
 * Queries a binder with the DESCRIPTOR token. Transaction 3 returns an int support flag and
 * transaction 1 returns the id string, the reverse of the numbering the Asus and Creator suppliers
 * use.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

/**
 * 联想获取对象操作类
 */
public class ZuiDeviceIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

    public ZuiDeviceIdSupplier(IBinder binder) {
        super(binder);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Returns false without reading the reply if transaction 3 is not handled.
            if (!this.binder.transact(3, data, reply, 0)) {
                return false;
            }
            reply.readException();
            // Any nonzero reply int counts as supported.
            if (reply.readInt() != 0) {
                bool = true;
            }
            return bool;
        } finally {
            // The parcels are recycled in finally on every path.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Returns null when transaction 1 is not handled; a remote exception is rethrown by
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
