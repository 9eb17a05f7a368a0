/*
 * Optional callbacks that WbxContext forwards for created, resumed, stopped and destroyed
 * activities, skipping excluded classes; resume fires only when the top activity changes.
 */
package com.fenretix.sdk.wepay.kernel.installer;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 获取顶部界面信息
 */
public interface OnTopContextListener {

    default void onActivityCreated(@NonNull Activity activity) {

    }

    default void onActivityDestroyed(@NonNull Activity activity) {

    }

    default void onActivityResumed(@NonNull Activity activity) {

    }

    default void onActivityStopped(@NonNull Activity activity) {

    }
}
