package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.CreatorIdsSupplier;
/**
 * Freeme / Coosea (creator id service).
 */
public class OaidVendorN extends BinderOaidVendor {
    public OaidVendorN(Context context) {
        super(context, "Freeme", action("android.service.action.msa", "com.android.creator"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new CreatorIdsSupplier(binder);
    }
}
