package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.HuaweiOpenDeviceIdSupplier;
/**
 * Honor (its id service answers like the Huawei one).
 */
public class OaidVendorG extends BinderOaidVendor {
    public OaidVendorG(Context context) {
        super(context, "Honor", action("com.hihonor.id.HnOaIdService", "com.hihonor.id"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new HuaweiOpenDeviceIdSupplier(binder);
    }
}
