/*
 * Reaches the fragment API by reflection so the plug-in can drive fragments whether the app has
 * androidx or the older support library, without compiling against either. The static block
 * resolves FragmentActivity, FragmentManager, FragmentTransaction and Fragment from one family,
 * preferring androidx. Each helper then looks up one public method by name on those classes and
 * invokes it on the object passed in. A caller works in order: getFragmentManager,
 * beginTransaction, then add, show, hide or remove, then commitTransaction and, if needed,
 * executePendingTransactions. Lookup and invocation errors are thrown to the caller.
 */
package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;

import com.zj.zjsdkplug.internal.log.Logger;

import java.lang.reflect.Method;

public class FragmentReflect {

    private static final String TAG = "FAH";

    /**
     * Null when neither FragmentActivity class loads; BaseActivity2 checks it before using any
     * helper here.
     */
    public static Class<?> fragmentActivityClass;
    private static Class<?> fragmentManagerClass;
    private static Class<?> fragmentTransactionClass;
    private static Class<?> fragmentClass;

    static {
        try {
            boolean useSupportLibrary = false;
            try {
                fragmentActivityClass = Class.forName("androidx.fragment.app.FragmentActivity");
            } catch (ClassNotFoundException e1) {
                // Reaching the support name means androidx was absent, so the other three classes
                // are taken from the same support package.
                useSupportLibrary = true;
                try {
                    fragmentActivityClass = Class.forName("android.support.v4.app.FragmentActivity");
                } catch (ClassNotFoundException e2) {
                    fragmentActivityClass = null;
                }
            }
            // If one of the three later lookups fails, the ones after it stay null while
            // fragmentActivityClass is set, and helpers that use a null class then throw
            // NullPointerException.
            if (fragmentActivityClass != null) {
                try {
                    if (useSupportLibrary) {
                        fragmentManagerClass = Class.forName("android.support.v4.app.FragmentManager");
                        fragmentTransactionClass = Class.forName("android.support.v4.app.FragmentTransaction");
                        fragmentClass = Class.forName("android.support.v4.app.Fragment");
                    } else {
                        fragmentManagerClass = Class.forName("androidx.fragment.app.FragmentManager");
                        fragmentTransactionClass = Class.forName("androidx.fragment.app.FragmentTransaction");
                        fragmentClass = Class.forName("androidx.fragment.app.Fragment");
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable th) {
            Logger.error(TAG, "env error", th);
        }
    }

    public static Object getFragmentManager(Activity activity) throws Throwable {
        // getMethod finds only public methods, inherited ones included, so
        // getSupportFragmentManager is found on subclasses of FragmentActivity as well.
        Method method = fragmentActivityClass.getMethod("getSupportFragmentManager");
        return method.invoke(activity);
    }

    public static Object beginTransaction(Object fm) throws Throwable {
        Method method = fragmentManagerClass.getMethod("beginTransaction");
        return method.invoke(fm);
    }

    public static Object findFragmentByTag(Object fm, String tag) throws Throwable {
        Method method = fragmentManagerClass.getMethod("findFragmentByTag", String.class);
        return method.invoke(fm, tag);
    }

    /**
     * The parameter named fm holds a FragmentTransaction here, as in hideFragment,
     * commitTransaction, removeFragment and showFragment; the add overload is picked by the exact
     * parameter types int and the loaded Fragment class.
     */
    public static void addFragment(Object fm, int containerId, Object fragment) throws Throwable {
        Method method = fragmentTransactionClass.getMethod("add", int.class, fragmentClass);
        // An exception thrown inside the fragment method arrives wrapped in
        // InvocationTargetException and passes to the caller through throws Throwable.
        method.invoke(fm, containerId, fragment);
    }

    public static void hideFragment(Object fm, Object fragment) throws Throwable {
        Method method = fragmentTransactionClass.getMethod("hide", fragmentClass);
        method.invoke(fm, fragment);
    }

    public static void commitTransaction(Object fm) throws Throwable {
        // commit only schedules the transaction; executePendingTransactions on the manager is what
        // runs it at once.
        Method method = fragmentTransactionClass.getMethod("commit");
        method.invoke(fm);
    }

    public static void removeFragment(Object fm, Object fragment) throws Throwable {
        Method method = fragmentTransactionClass.getMethod("remove", fragmentClass);
        method.invoke(fm, fragment);
    }

    public static void executePendingTransactions(Object fm) throws Throwable {
        Method method = fragmentManagerClass.getMethod("executePendingTransactions");
        method.invoke(fm);
    }

    public static void showFragment(Object fm, Object fragment) throws Throwable {
        Method method = fragmentTransactionClass.getMethod("show", fragmentClass);
        method.invoke(fm, fragment);
    }

    public static Activity getActivity(Object fragment) throws Throwable {
        Method method = fragmentClass.getMethod("getActivity");
        return (Activity) method.invoke(fragment);
    }

}
