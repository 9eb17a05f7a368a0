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
        return isLimitTracking();
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(DESCRIPTOR);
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

    public final boolean isLimitTracking() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        boolean z = true;
        try {
            obtain.writeInterfaceToken(DESCRIPTOR);
            if (!this.binder.transact(2, obtain, obtain2, 0)) {
                return true;
            }
            obtain2.readException();
            if (obtain2.readInt() != 0) {
                z = false;
            }
            return z;
        } finally {
            obtain.recycle();
            obtain2.recycle();
        }
    }
}
