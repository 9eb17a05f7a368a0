package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;

/**
 * nubia (identity content provider).
 */
public class OaidVendorL extends ProviderOaidVendor {
    public OaidVendorL(Context context) {
        super(context, "nubia", "content://cn.nubia.identity/identity/oaid");
    }
}
