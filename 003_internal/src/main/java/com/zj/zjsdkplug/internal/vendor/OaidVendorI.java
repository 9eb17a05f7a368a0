package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.BlankDescriptorIdSupplier;
/**
 * MSA (China mobile security alliance service, the first fallback).
 */
public class OaidVendorI extends BinderOaidVendor {
    public OaidVendorI(Context context) {
        super(context, "MSA", action("com.bun.msa.action.bindto.service", "com.mdid.msa"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new BlankDescriptorIdSupplier(binder);
    }
}
