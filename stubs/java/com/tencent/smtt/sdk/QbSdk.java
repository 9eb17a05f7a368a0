// Stand-in for the Tencent X5 browser SDK entry (com.tencent.smtt.sdk.QbSdk): there is no X5 core to download or load, so init reports the core
// step done and the X5 view as not loaded (the system web view is used).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
