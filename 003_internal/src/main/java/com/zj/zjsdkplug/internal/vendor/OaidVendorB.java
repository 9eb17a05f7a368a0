package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.CoolpadDeviceIdSupplier;
/**
 * Coolpad (device id service; the app package is the caller id).
 */
public class OaidVendorB extends BinderOaidVendor {
    public OaidVendorB(Context context) {
        super(context, "Coolpad", component("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new CoolpadDeviceIdSupplier(binder, context.getPackageName());
    }
}
