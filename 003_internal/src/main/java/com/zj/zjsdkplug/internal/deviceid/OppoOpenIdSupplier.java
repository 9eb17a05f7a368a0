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
        return null;
    }

    @Override
    public String getOpenId(String packageName, String signature, String func) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.heytap.openid.IOpenID");
            obtain.writeString(packageName);
            obtain.writeString(signature);
            obtain.writeString(func);
            if (!this.binder.transact(1, obtain, obtain2, 0)) {
                return null;
            }
            obtain2.readException();
            return obtain2.readString();
        } finally {
            obtain.recycle();
            obtain2.recycle();
        }
    }
}
