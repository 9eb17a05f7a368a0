package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;

/**
 * Meizu (open id content provider).
 */
public class OaidVendorK extends ProviderOaidVendor {
    public OaidVendorK(Context context) {
        super(context, "Meizu", "content://com.meizu.flyme.openidsdk/", "oaid");
    }
}
