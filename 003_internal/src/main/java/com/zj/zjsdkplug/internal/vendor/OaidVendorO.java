package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.BlankDescriptorIdSupplier;
/**
 * ZTE and other MSA members (MSA service bound by class).
 */
public class OaidVendorO extends BinderOaidVendor {
    public OaidVendorO(Context context) {
        super(context, "ZTE", component("com.mdid.msa", "com.bun.msa.service.MsaIdService").setAction("com.bun.msa.action.bindto.service"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new BlankDescriptorIdSupplier(binder);
    }
}
