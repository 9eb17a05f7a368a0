/*
 * Callbacks for the app moving to background or foreground; both optional.
 */
package com.fenretix.sdk.wepay.kernel.installer;

/**
 * 获取应用前后台切换信息
 */
public interface OnAppRunListener{

    default void onAppBackground() {

    }

    default void onAppForeground() {

    }
}
