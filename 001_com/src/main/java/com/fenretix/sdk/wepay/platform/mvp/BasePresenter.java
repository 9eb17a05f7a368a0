package com.fenretix.sdk.wepay.platform.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A presenter created by {@link MVPHelper} for one activity or fragment (its host, which is also
 * its view); it follows the host's create and destroy.
 */
public class BasePresenter<V> {

    /**
     * Set once by MVPHelper.attach and null until then; nothing here clears it when onDestroy
     * runs.
     */
    private Object host;

    void attachHost(Object host) {
        this.host = host;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /**
     * The host seen through its view interface.
     */
    @SuppressWarnings("unchecked")
    public V getViewAPI() {
        // The cast is unchecked. If the host does not implement V, the ClassCastException surfaces
        // where the caller uses the result, not here.
        return (V) host;
    }

    /**
     * The host activity (for a fragment, the activity it is in); null before attach or once the fragment left it.
     */
    public Activity getActivity() {
        if (host instanceof Activity) return (Activity) host;
        // A fragment that is not yet attached, or that has been detached, gives null.
        if (host instanceof Fragment) return ((Fragment) host).getActivity();
        return null;
    }

    /**
     * True once the host activity is gone or finishing.
     */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public Context getContext() {
        // Same object as getActivity, so it is null under the same conditions.
        return getActivity();
    }

    public Context getApplicationContext() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    public Intent getIntent() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent();
    }
}
