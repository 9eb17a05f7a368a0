package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.deviceid.AsusDidSupplier;
/**
 * ASUS (supplementary device id service).
 */
public class OaidVendorM extends BinderOaidVendor {
    public OaidVendorM(Context context) {
        super(context, "ASUS", component("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService").setAction("com.asus.msa.action.ACCESS_DID"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new AsusDidSupplier(binder);
    }
}
