package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zj.zjsdkplug.internal.deviceid.OppoOpenIdSupplier;

import java.security.MessageDigest;
/**
 * OPPO / OnePlus / realme (HeyTap open id service; asks for the OUID with the package name and signature SHA1).
 */
public class OaidVendorJ extends BinderOaidVendor {
    public OaidVendorJ(Context context) {
        super(context, "OPPO", action("action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid"));
    }

    @Override
    protected BinderIdSupplier wrap(IBinder binder) {
        return new OppoOpenIdSupplier(binder);
    }

    @Override
    protected String read(BinderIdSupplier supplier) throws Exception {
        String pkg = context.getPackageName();
        @SuppressWarnings("deprecation")
        Signature[] signatures = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
        StringBuilder sha1 = new StringBuilder();
        if (signatures != null && signatures.length > 0) {
            for (byte b : MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())) {
                sha1.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
        }
        return supplier.getOpenId(pkg, sha1.toString(), "OUID");
    }
}
