// Stand-in for Tencent Soter's wrapper API (com.tencent.soter.wrapper.SoterWrapperApi), the
// fingerprint-payment key service. It needs a phone's trusted execution environment, which this host
// has not, so init answers "not supported" and Soter stays off.
package com.tencent.soter.wrapper;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

public class SoterWrapperApi {
    /** errCode of init on a device without Soter support */
    public static final int ERR_SOTER_NOT_SUPPORTED = 2;

    private static boolean supported;

    public static void init(Context context, SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        supported = false;
        if (callback != null) {
            callback.onResult(new SoterProcessNoExtResult(ERR_SOTER_NOT_SUPPORTED, "soter is not supported on this device"));
        }
    }

    public static boolean isSupportSoter() {
        return supported;
    }
}
