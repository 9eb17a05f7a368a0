/*
 * Captures the application context and hooks activity lifecycle callbacks from inside a content
 * provider. When the platform creates the provider, onCreate saves the application context in a
 * static field and registers this object for lifecycle callbacks on the Application. Each callback
 * is passed unchanged to the WbxContext delegate, which tracks activities and foreground state.
 * The data methods serve no content and return 0 or null.
 */
package com.fenretix.sdk.wepay.kernel.installer;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.utlis.DebugLogUtils;

public class WbxInstaller extends ContentProvider implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate and read by WbxContext.getApplicationContext; null before that, so card bean
     * caching and anything else needing a context must run after the provider is created.
     */
    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Data operations are stubs: nothing is deleted, inserted, updated or queried.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * Forwards to the single WbxContext delegate, which holds all the tracking logic.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceStateBundle) {
        WbxContext.getInstance().getDelegate().onActivityCreated(activity, savedInstanceStateBundle);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        WbxContext.getInstance().getDelegate().onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        WbxContext.getInstance().getDelegate().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        WbxContext.getInstance().getDelegate().onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outStateBundle) {
        WbxContext.getInstance().getDelegate().onActivitySaveInstanceState(activity, outStateBundle);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        WbxContext.getInstance().getDelegate().onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        WbxContext.getInstance().getDelegate().onActivityStopped(activity);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DebugLogUtils.i("onCreate");
        // The application context is kept rather than the provider's own, and the cast relies on
        // it being the Application so callbacks cover the whole process.
        applicationContext = context.getApplicationContext();
        ((Application)applicationContext).registerActivityLifecycleCallbacks(this);
        // Returning true reports that the provider loaded successfully.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
