// Stand-in for the Sealh web-news SDK network helper (cn.sealh.wapsdk.network.base.utils.NetUtils).
package cn.sealh.wapsdk.network.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

public class NetUtils {
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Adds the SDK's common event fields (its version) to an event map. */
    public static void a(Map<String, Object> event) {
        event.put("sdk_version", "1.6-standin");
    }
}
