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
        return true;
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(DESCRIPTOR);
            obtain.writeString(this.appId);
            if (!this.binder.transact(2, obtain, obtain2, 0)) {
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
