/*
 * Bootstraps tracking from a ContentProvider, which Android creates when the app process starts,
 * before Application.onCreate. onCreate saves the application context for the rest of the SDK and
 * registers for activity lifecycle events. The first created activity whose exact class is in the
 * business API's list starts both tracker services, once per process. The provider serves no data:
 * query, insert and getType return null, and delete and update report 0 rows.
 */
package com.fenretix.sdk.tracker.kernel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.tracker.NetworkBehaviorTrackService;
import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.ObjectX;

/**
 * 第一控制步骤
 */
public class TrackInstaller extends ContentProvider implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate and read through getApplicationContext. It stays null if the provider had no
     * context.
     */
    private static Context applicationContext;
    /**
     * Static and never reset, so the services are started at most once per process, however many
     * matching activities are created.
     */
    private static boolean isLaunchActivity = false; //activity第一次启动标志

    public static Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public boolean onCreate() {
        // Without a context nothing is saved or registered, and false is returned.
        if (ObjectX.isNull(getContext())) {
            return false;
        }
        applicationContext = getContext().getApplicationContext();
        ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
        return true;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Matching uses ==, so a subclass of a listed activity does not count.
        if (ListX.any(ServiceManager.getBizApi().notRequiredScreenAdaptList(), c -> c == activity.getClass())) {
            if (!isLaunchActivity) {
                PLogUtil.i("### Start Track Services ###");
                UserBehaviorTrackService.start(applicationContext);
                NetworkBehaviorTrackService.start(applicationContext);
                isLaunchActivity = true;
            }
        }
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        // Finds the running process whose pid equals this one, and returns -404 when none matches.
        for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "-404";
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
