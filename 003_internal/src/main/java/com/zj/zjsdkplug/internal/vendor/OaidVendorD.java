package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.HuaweiOpenDeviceIdSupplier;
/**
 * Huawei EMUI / HarmonyOS (open device id service).
 */
public class OaidVendorD extends BinderOaidVendor {
    public OaidVendorD(Context context) {
        super(context, "Huawei", action("com.uodis.opendevice.OPENIDS_SERVICE", "com.huawei.hwid"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new HuaweiOpenDeviceIdSupplier(binder);
    }
}
