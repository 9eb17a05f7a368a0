// Stand-in for the Pangle (PAG) ad SDK entry (com.bytedance.sdk.openadsdk.api.init.PAGSdk): init succeeds with an app id and keeps the
// application context for the views of later ads.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.text.TextUtils;

public class PAGSdk {
    private static Context context;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static synchronized void init(Context ctx, PAGConfig config, PAGInitCallback callback) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            if (callback != null) {
                callback.fail(4000, "no app id");
            }
            return;
        }
        context = ctx.getApplicationContext();
        if (callback != null) {
            callback.success();
        }
    }

    public static synchronized boolean isInitSuccess() {
        return context != null;
    }

    /** The context given to init, or null before it. */
    public static synchronized Context getContext() {
        return context;
    }
}
