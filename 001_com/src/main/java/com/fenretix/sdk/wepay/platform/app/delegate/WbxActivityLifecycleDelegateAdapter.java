package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A lifecycle delegate whose callbacks do nothing; delegates override the ones they need.
 */
public abstract class WbxActivityLifecycleDelegateAdapter implements WbxActivityLifecycleDelegate {

    /**
     * Every callback is empty, so a delegate overrides only the events it handles. A delegate that
     * overrides none of them has no effect on the page.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityFinish(@NonNull Activity activity) {
    }

    @Override
    public void onActivityInitView(@NonNull Activity activity) {
    }

    @Override
    public void onActivityInitViewData(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityNewIntent(@NonNull Activity activity, Intent intent) {
    }

    /**
     * Receives the same enter and exit animation resources the page passes on.
     */
    @Override
    public void onActivityOverridePendingTransition(@NonNull Activity activity, int enterAnim, int exitAnim) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    /**
     * The bundle here is marked NonNull, while the one passed on save may be null.
     */
    @Override
    public void onActivityRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    /**
     * outState may be null here, so overrides must check it before writing.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }
}
