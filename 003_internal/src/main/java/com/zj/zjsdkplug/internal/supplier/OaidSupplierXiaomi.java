package com.zj.zjsdkplug.internal.supplier;

import android.content.Context;

import com.zj.zjsdkplug.internal.oaid.OaidHelper;

/**
 * OAID from the Xiaomi system id provider: new IdProviderImpl().getOAID(context), read by reflection
 * on a background thread; available only when that class is on the phone.
 */
public class OaidSupplierXiaomi {
    public static final String CLASS = "com.android.id.impl.IdProviderImpl";

    public static boolean isAvailable() {
        try {
            Class.forName(CLASS);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void requestOaid(final Context context, final OaidHelper.OaidCallback callback) {
        // A new thread per request; the callback, when called, runs on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = read(context);
                    // The callback is skipped when no id is read or the reflective call throws.
                    if (id != null && callback != null) callback.onOaid(id);
                } catch (Throwable ignore) {
                }
            }
        }, "zj-oaid").start();
    }

    static String read(Context context) throws Exception {
        Class<?> cls = Class.forName(CLASS);
        // A fresh instance per read, through the no-argument constructor, since getOAID is called
        // on an instance.
        Object id = cls.getMethod("getOAID", Context.class).invoke(cls.getDeclaredConstructor().newInstance(), context);
        return id == null ? null : id.toString();
    }
}
