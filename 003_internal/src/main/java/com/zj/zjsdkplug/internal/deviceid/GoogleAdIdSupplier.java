package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

/**
 * 谷歌 获取id状态
 */
public class GoogleAdIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public GoogleAdIdSupplier(IBinder binder) {
        super(binder);
    }

    public boolean queryAdTracking(boolean z) throws RemoteException {
        boolean z2 = false;
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(DESCRIPTOR);
            obtain.writeInt(z ? 1 : 0);
            if (!this.binder.transact(2, obtain, obtain2, 0)) {
                return false;
            }
            obtain2.readException();
            if (obtain2.readInt() != 0) {
                z2 = true;
            }
            return z2;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean isSupported() throws RemoteException {
        return !queryAdTracking(true);
    }

    @Override
    public String getDeviceId() throws RemoteException {
        return getAdId();
    }

    public final String getAdId() throws RemoteException {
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
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
