package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;

import com.zj.zjsdkplug.internal.provider.OaidProvider;

import java.lang.reflect.Method;

/**
 * Reads the OAID from a system class present only on the maker's ROM, by reflection: an instance
 * method taking a Context on a new instance of that class.
 */
public abstract class ReflectOaidVendor implements OaidProvider {
    public final Context context;
    public final String name;
    public final String className;
    public final String methodName;

    protected ReflectOaidVendor(Context context, String name, String className, String methodName) {
        this.context = context;
        this.name = name;
        this.className = className;
        this.methodName = methodName;
    }

    @Override
    public boolean isSupported() {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getOAID() {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName, Context.class);
            Object id = method.invoke(cls.getDeclaredConstructor().newInstance(), context);
            return id == null ? null : id.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}
