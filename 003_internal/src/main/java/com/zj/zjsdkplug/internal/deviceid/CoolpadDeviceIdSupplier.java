/*
 * Asks a binder service for an id with transaction 2, using the Coolpad interface token and
 * passing the stored appId as the only argument.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

/**
 * 酷派 获取id类
 */
public class CoolpadDeviceIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";
    public final String appId;

    public CoolpadDeviceIdSupplier(IBinder binder, String appId) {
        super(binder);
        this.appId = appId;
    }

    @Override
    public boolean isSupported() throws RemoteException {
        // Reports support without contacting the service, so failures show up only when
        // getDeviceId runs.
        return true;
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Written after the token, as the single argument of the request.
            data.writeString(this.appId);
            // Returns null when the transaction is not handled; a remote exception is rethrown by
            // readException.
            if (!this.binder.transact(2, data, reply, 0)) {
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
