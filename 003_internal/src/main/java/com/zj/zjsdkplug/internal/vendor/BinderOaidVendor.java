package com.zj.zjsdkplug.internal.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.zj.zjsdkplug.internal.idsupplier.BinderIdSupplier;
import com.zj.zjsdkplug.internal.provider.OaidProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the OAID from a maker's id service: supported when the service resolves; getOAID binds it,
 * waits up to 3 s for the binder and asks the maker's supplier.
 */
public abstract class BinderOaidVendor implements OaidProvider {
    public final Context context;
    public final String name;
    public final Intent intent;

    protected BinderOaidVendor(Context context, String name, Intent intent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.intent = intent;
    }

    protected abstract BinderIdSupplier wrap(IBinder binder);

    /** Most suppliers answer getDeviceId; OPPO's answers getOpenId instead. */
    protected String read(BinderIdSupplier supplier) throws Exception {
        return supplier.getDeviceId();
    }

    @Override
    public boolean isSupported() {
        try {
            return context.getPackageManager().resolveService(intent, 0) != null;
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
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                if (binder != null) queue.offer(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) return null;
            IBinder binder = queue.poll(3, TimeUnit.SECONDS);
            if (binder == null) return null;
            BinderIdSupplier supplier = wrap(binder);
            return read(supplier);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (Throwable ignore) {
            }
        }
    }

    static Intent component(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    static Intent action(String action, String pkg) {
        return new Intent(action).setPackage(pkg);
    }

    static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
