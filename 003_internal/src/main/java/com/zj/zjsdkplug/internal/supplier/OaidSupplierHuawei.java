package com.zj.zjsdkplug.internal.supplier;

import android.content.Context;

import com.zj.zjsdkplug.internal.oaid.OaidHelper;

/**
 * OAID from the HMS ads identifier kit: AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), read by reflection
 * on a background thread; available only when that class is on the phone.
 */
public class OaidSupplierHuawei {
    public static final String CLASS = "com.huawei.hms.ads.identifier.AdvertisingIdClient";

    public static boolean isAvailable() {
        try {
            // Only checks that the class loads; reading the id can still fail later.
            Class.forName(CLASS);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void requestOaid(final Context context, final OaidHelper.OaidCallback callback) {
        // A new thread per request keeps the reflective call off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = read(context);
                    // A missing id and every failure end quietly. The callback is then never
                    // called, so callers must not wait on it.
                    if (id != null && callback != null) callback.onOaid(id);
                } catch (Throwable ignore) {
                }
            }
        }, "zj-oaid").start();
    }

    static String read(Context context) throws Exception {
        Class<?> cls = Class.forName(CLASS);
        Object info = cls.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        // A null info object gives a null id rather than an exception.
        Object id = info == null ? null : info.getClass().getMethod("getId").invoke(info);
        return id == null ? null : id.toString();
    }
}
