/*
 * Fetches an open id through transaction 1 of a binder with the com.heytap.openid.IOpenID token,
 * sending package name, signature and func as three strings.
 */
package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

/**
 * OPPO 获取id状态
 */
public class OppoOpenIdSupplier extends BinderIdSupplier {
    public OppoOpenIdSupplier(IBinder binder) {
        super(binder);
    }

    @Override
    public String getDeviceId() {
        // Always null; this supplier yields an id only through getOpenId.
        return null;
    }

    @Override
    public String getOpenId(String packageName, String signature, String func) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            // The strings follow the token in the order package name, signature, func.
            data.writeString(packageName);
            data.writeString(signature);
            data.writeString(func);
            // Returns null when the transaction is not handled; a remote exception is rethrown by
            // readException.
            if (!this.binder.transact(1, data, reply, 0)) {
                return null;
            }
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled in finally on every path.
            data.recycle();
            reply.recycle();
        }
    }
}
