/*
 * Combines the failure handling and loading display of FailureHandler and HandlerLoading with two
 * activity concerns: a portrait-orientation switch that must be set before creation, and a way to
 * post an alert dialog.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import com.fenretix.sdk.wepay.platform.Alert2ChooseDialog;
import com.fenretix.sdk.wepay.platform.app.HandlerLoading;
import com.fenretix.sdk.wepay.platform.exception.FailureHandler;
import com.fenretix.utils.function.Consumer;

public interface WbxFailureHandlerActivityDelegate extends FailureHandler, HandlerLoading {

    /**
     * 在创建之前设置是否将屏幕方向设置为 {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
     *
     * @param screenOrientationPortrait 将屏幕方向设置为 {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
     */
    void setScreenOrientationPortraitBeforeCreated(boolean screenOrientationPortrait);

    void postShowAlertDialog(CharSequence desc, String title, String color);

    /**
     * The listener receives the dialog after it has been shown.
     */
    void postShowAlertDialog(CharSequence desc, String title, String color, Consumer<Alert2ChooseDialog> listener);

}
