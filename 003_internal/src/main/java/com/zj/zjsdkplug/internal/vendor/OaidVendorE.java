package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.GoogleAdIdSupplier;
/**
 * Google Play services advertising id (the basic fallback).
 */
public class OaidVendorE extends BinderOaidVendor {
    public OaidVendorE(Context context) {
        super(context, "Google", action("com.google.android.gms.ads.identifier.service.START", "com.google.android.gms"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new GoogleAdIdSupplier(binder);
    }
}
