package com.zj.zjsdkplug.internal.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;

public class BlankDescriptorIdSupplier extends BinderIdSupplier {
    public static final String DESCRIPTOR = "";

    public BlankDescriptorIdSupplier(IBinder binder) {
        super(binder);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(DESCRIPTOR);
            boolean z = false;
            if (this.binder.transact(1, obtain, obtain2, 0)) {
                obtain2.readException();
                if (obtain2.readInt() != 0) {
                    z = true;
                }
            }
            return z;
        } finally {
            obtain.recycle();
            obtain2.recycle();
        }
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(DESCRIPTOR);
            if (!this.binder.transact(3, obtain, obtain2, 0)) {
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
