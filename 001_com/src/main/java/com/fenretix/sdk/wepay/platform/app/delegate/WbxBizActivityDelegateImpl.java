/*
 * Holds the activity's evoke callback and button style. onActivityCreated builds a button
 * decoration from the style service, onCallback passes the status and trade number to the callback
 * set by setEvokeCallback, and each resume finishes the activity if no callback is set, unless
 * allowNullCallback was called. The button-styling methods read the decoration, so
 * onActivityCreated must have run before they are used.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.OnEvokeCallback;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationDelegate;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;

@ScanField
public class WbxBizActivityDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements WbxBizActivityDelegate {

    /**
     * Set by allowNullCallback and never cleared; it turns off the finish-on-resume check.
     */
    private boolean allowNullCallback;
    private OnEvokeCallback mOnEvokeCallback;
    private WidgetDecoration mWidgetDecorationDelegate;

    /**
     * Filled by MixinActivityDelegateHelper during attach only when a
     * WbxBundleActivityDelegateImpl is registered for the same activity; otherwise it stays null.
     */
    @InjectDelegate(WbxBundleActivityDelegateImpl.class)
    private WbxBundleActivityDelegate mWbxBizBundleActivityDelegate;

    @Override
    public void allowNullCallback() {
        allowNullCallback = true;
    }

    @Override
    public WidgetDecoration getButtonDecoration() {
        return mWidgetDecorationDelegate;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // A new decoration is built on each creation. The helper skips this call for an activity
        // that is already finishing, which leaves the decoration null.
        mWidgetDecorationDelegate = new WidgetDecorationDelegate(ServiceManager.getStyleApi().getWidgetDecoration(WidgetCate.BUTTON));
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mOnEvokeCallback = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Runs on every resume, so a callback set after creation but before the first resume
        // avoids the finish; onActivityDestroyed clears the callback again.
        if (mOnEvokeCallback == null
                && !allowNullCallback) {
            activity.finish();
        }
    }

    @Override
    public void onCallback(Status status, String tradeNo) {
        ObjectX.safeRun(mOnEvokeCallback, callback -> {
            callback.onCallback(status, tradeNo);
        });
    }


    @Override
    public void setButtonWidgetDecorationByEnable(TextView btn, boolean isEnable) {
        // Uses the SDK's own disabled-background and white text color resources for the disabled
        // state.
        setButtonWidgetDecorationByEnable(btn, isEnable, R.color.wbx_sdk_btnNoClick, R.color.wbx_sdk_white);
    }

    @Override
    public void setButtonWidgetDecorationByEnable(TextView btn, boolean isEnable, @ColorRes int disableBgColor, @ColorRes int disableTextColor) {
        btn.setEnabled(isEnable);
        // When enabled, the button gets the decoration's background; when disabled, it gets a new
        // flat ColorDrawable, with the color resolved from the resource in the button's context.
        btn.setBackground(isEnable
                ? mWidgetDecorationDelegate.getBackground()
                : new ColorDrawable(ContextCompat.getColor(btn.getContext(), disableBgColor)));
        final ColorStateList textColor = mWidgetDecorationDelegate.getTextColor();
        // Disabled text uses a single color, derived by AndroidX.getNegativeStateEnabledColor from
        // the decoration's colors and the resolved disabled color; enabled text keeps the
        // decoration's full state list.
        final ColorStateList disableColor = ColorStateList.valueOf(
                AndroidX.getNegativeStateEnabledColor(textColor, ContextCompat.getColor(btn.getContext(), disableTextColor)));
        btn.setTextColor(isEnable ? textColor : disableColor);
    }

    @Override
    public void setEvokeCallback(OnEvokeCallback callback) {
        mOnEvokeCallback = callback;
    }
}
