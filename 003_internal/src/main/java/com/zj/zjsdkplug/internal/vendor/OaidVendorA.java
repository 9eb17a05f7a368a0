package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.ZuiDeviceIdSupplier;
/**
 * Lenovo / Motorola (ZUI id service).
 */
public class OaidVendorA extends BinderOaidVendor {
    public OaidVendorA(Context context) {
        super(context, "Lenovo", component("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new ZuiDeviceIdSupplier(binder);
    }
}
