/*
 * Returns the MD5 of the first signing certificate of an installed package as 32 lowercase hex
 * characters, or an empty string when that cannot be done.
 */
package sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import sdk.core.SdkComponent;

public class PackageSignatures implements SdkComponent {

    public static String getSignature(Context context, String pkgName) {
        String result = "";
        PackageInfo packageInfo;
        // A null context or empty name skips the lookup. A missing package or any other throwable
        // is logged and also yields the empty string.
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                if (packageInfo.signatures.length > 0) {
                    result = SecurityUtil.md5(packageInfo.signatures[0].toByteArray(), false);
                }
            } catch (Throwable t) {
                PassportLogger.logException(t);
            }

        }
        return result;
    }

}
