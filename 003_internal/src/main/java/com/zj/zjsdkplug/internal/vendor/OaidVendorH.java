package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;

/**
 * vivo (id content provider).
 */
public class OaidVendorH extends ProviderOaidVendor {
    public OaidVendorH(Context context) {
        super(context, "vivo", "content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    }
}
