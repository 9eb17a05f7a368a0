/*
 * Base for plug-in screens that run inside a host object supplied through setHost. The
 * IActivityLifeCycle callbacks such as onCreate, onStart and onKeyDown are forwarded to
 * overridable hooks like initView, onStarted and handleKeyDown, whose defaults do nothing or
 * return false. The real Activity is not passed in: it is fetched by reflection from the host's
 * getActivity method and cached, so setHost has to come before any hook that uses getActivity.
 * startFragment adds a fragment into a container through FragmentReflect, which works with either
 * the androidx or the support fragment classes.
 */
package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdk.widget.ZjFragment;

import java.lang.reflect.Method;

public abstract class BaseActivity2 implements IActivityLifeCycle {

    /**
     * Any object; only its declared getActivity and showActionBar methods are used, looked up by
     * name.
     */
    public Object host;
    private Activity activity;

    /**
     * Returns null if the host is null, has no getActivity declared on its own class
     * (getDeclaredMethod ignores inherited ones), or the call fails, since every Throwable is
     * ignored. A null result is not cached, so the lookup is retried on the next call.
     */
    public Activity getActivity() {
        if (activity == null) {
            try {
                Method method = host.getClass().getDeclaredMethod("getActivity");
                method.setAccessible(true);
                activity = (Activity) method.invoke(host);
            } catch (Throwable ignored) {
            }
        }
        return activity;
    }

    @Override
    public void setHost(Object o) {
        host = o;
    }

    /**
     * Does nothing when the host's own class declares no showActionBar method or the call throws.
     */
    public void showActionBar() {
        try {
            Method method = host.getClass().getDeclaredMethod("showActionBar");
            method.setAccessible(true);
            method.invoke(host);
        } catch (Throwable ignored) {
        }
    }

    public void onCreated() {

    }

    public void onStarted() {

    }

    public void onResumed() {

    }

    public void onPaused() {

    }

    public void onStopped() {

    }

    public void onDestroyed() {

    }

    public boolean handleKeyDown(int keyCode) {
        return false;
    }

    /**
     * Called from onCreate with the launch bundle; the only hook subclasses must supply.
     */
    public abstract void initView(Bundle bundle);

    public void dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {

    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public boolean onMenuItemSelected(@Nullable MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean dispatchMenuItem(Object menuItem) {
        // Any object that is not an android.view.MenuItem reaches onMenuItemSelected as null, so
        // overrides must handle null.
        return onMenuItemSelected(menuItem instanceof MenuItem ? (MenuItem) menuItem : null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        initView(bundle);
    }

    @Override
    public void onStart() {
        onStarted();
    }

    @Override
    public void onResume() {
        onResumed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty: permission results stop here and handlePermissionResult is not called from this
     * class.
     */
    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause() {
        onPaused();
    }

    @Override
    public void onStop() {
        onStopped();
    }

    @Override
    public void onDestroy() {
        onDestroyed();
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return handleKeyDown(keyCode);
    }

    /**
     * onCreateHook maps to onCreated, separate from onCreate, which maps to initView.
     */
    @Override
    public void onCreateHook() {
        onCreated();
    }

    @Override
    public void startFragment(ZjFragment fragment, int containerId) throws Throwable {
        Class<?> fragmentActivityClass = FragmentReflect.fragmentActivityClass;
        // The fragment path runs only when the host's activity is an instance of the
        // FragmentActivity class found at load; a null class or a plain Activity takes the else
        // branch.
        if (fragmentActivityClass != null && fragmentActivityClass.isInstance(getActivity())) {
            Object fragmentManager = FragmentReflect.getFragmentManager(getActivity());
            Object fragmentTransaction = FragmentReflect.beginTransaction(fragmentManager);
            FragmentReflect.addFragment(fragmentTransaction, containerId, fragment);
            FragmentReflect.showFragment(fragmentTransaction, fragment);
            FragmentReflect.commitTransaction(fragmentTransaction);
            // Running pending transactions right after commit makes the add and show take effect
            // before this method returns.
            FragmentReflect.executePendingTransactions(fragmentManager);
        } else {
            // Reports the mismatch as a ClassCastException naming the activity class and the
            // expected class.
            throw new ClassCastException(getActivity().getClass().getName() + "can not be cast to " + FragmentReflect.fragmentActivityClass);
        }
    }
}
