/*
 * Callbacks that an activity's lifecycle is fanned out through. MixinActivityDelegateHelper
 * implements this interface to forward each call to its registered delegates, and delegates such
 * as WbxBundleActivityDelegateImpl override the calls they need through
 * WbxActivityLifecycleDelegateAdapter. Besides the framework stages, it carries hooks for
 * init-view, init-view-data, finish and pending transitions.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface WbxActivityLifecycleDelegate {

    /**
     * savedInstanceState is non-null when the activity is being recreated, and the bundle delegate
     * logs that case.
     */
    void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState);

    void onActivityDestroyed(@NonNull Activity activity);

    void onActivityFinish(@NonNull Activity activity);

    void onActivityInitView(@NonNull Activity activity);

    void onActivityInitViewData(@NonNull Activity activity, @Nullable Bundle savedInstanceState);

    void onActivityNewIntent(@NonNull Activity activity, Intent intent);

    void onActivityOverridePendingTransition(@NonNull Activity activity, int enterAnim, int exitAnim);

    void onActivityPaused(@NonNull Activity activity);

    /**
     * Receives the bundle being restored; the helper passes its own argument through unchanged.
     */
    void onActivityRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle outState);

    void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data);

    void onActivityResumed(@NonNull Activity activity);

    void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState);

    void onActivityStarted(@NonNull Activity activity);

    void onActivityStopped(@NonNull Activity activity);
}
