package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;

/**
 * Xiaomi / MIUI / Black Shark (system id provider, read by reflection).
 */
public class OaidVendorC extends ReflectOaidVendor {
    public OaidVendorC(Context context) {
        super(context, "Xiaomi", "com.android.id.impl.IdProviderImpl", "getOAID");
    }
}
