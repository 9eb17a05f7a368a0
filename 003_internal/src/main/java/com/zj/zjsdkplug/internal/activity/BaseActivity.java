package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

/**
 * A plug-in page shown inside the host's ZjExtActivity: the host creates it by name and passes on
 * its life cycle, keys and menu items; the page works on the host activity (getActivity).
 * <p>
 * The pages name some steps differently (creation onCreate or onActivityCreate, keys handleKeyDown
 * or onKeyPressed, destruction onDestroy or onActivityDestroy); each default hands on to the next
 * name, so the host's call reaches whichever one the page implements.
 */
public class BaseActivity implements IActivityLifeCycle {
    public static final String TAG = "Page";

    private Activity host;

    @Override
    public void setHost(Object host) {
        // The host must be an Activity, or this throws ClassCastException.
        this.host = (Activity) host;
    }

    public Activity getActivity() {
        return host;
    }

    /**
     * Shows the host's action bar with an up button (the host offers it to its pages by name).
     */
    public void setupToolbar() {
        try {
            // getDeclaredMethod finds only a method declared on the host's own class, not an
            // inherited one; any failure is logged and the page goes on without an action bar.
            Method m = host.getClass().getDeclaredMethod("showActionBar");
            // Needed when the host's method is not public.
            m.setAccessible(true);
            m.invoke(host);
        } catch (Throwable t) {
            ZjLogger.logWarnGatedWithStack(TAG, "showActionBar", t);
        }
    }

    /**
     * Puts the fragment into the host's view with the given id.
     */
    public void addFragment(ZjFragment fragment, int containerId) {
        ((FragmentActivity) host).getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void startFragment(ZjFragment fragment, int containerId) {
        // The host's startFragment does the same add; the commit runs later and allows state loss.
        addFragment(fragment, containerId);
    }

    @Override
    public void onCreateHook() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A page that overrides onCreate without calling super never reaches onActivityCreate.
        onActivityCreate(savedInstanceState);
    }

    public void onActivityCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // A page that overrides onDestroy without calling super never reaches onActivityDestroy.
        onActivityDestroy();
    }

    public void onActivityDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Runs onKeyDown, then handleKeyDown, then onKeyPressed; overriding one link cuts off the
        // links after it. False leaves the key unhandled.
        return handleKeyDown(keyCode);
    }

    public boolean handleKeyDown(int keyCode) {
        return onKeyPressed(keyCode);
    }

    public boolean onKeyPressed(int keyCode) {
        return false;
    }

    @Override
    public boolean dispatchMenuItem(Object menuItem) {
        // Only a MenuItem is passed on; any other object gives false.
        return menuItem instanceof MenuItem && onOptionsItemSelected((MenuItem) menuItem);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
