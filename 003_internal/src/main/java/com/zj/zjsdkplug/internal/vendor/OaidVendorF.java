package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.SamsungDeviceIdSupplier;
/**
 * Samsung (device id service).
 */
public class OaidVendorF extends BinderOaidVendor {
    public OaidVendorF(Context context) {
        super(context, "Samsung", component("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new SamsungDeviceIdSupplier(binder);
    }
}
