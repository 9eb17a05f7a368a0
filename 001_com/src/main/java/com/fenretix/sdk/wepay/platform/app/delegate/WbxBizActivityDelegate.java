/*
 * Business operations an activity reaches through getDelegate: passing a status and trade number
 * to the evoke callback, allowing a missing callback, and styling a button by its enabled state,
 * with optional disabled colors given as color resources.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.OnEvokeCallback;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;

public interface WbxBizActivityDelegate {

    void allowNullCallback();

    WidgetDecoration getButtonDecoration();

    void onCallback(Status status, String tradeNo);

    void setButtonWidgetDecorationByEnable(TextView btn, boolean isEnable);

    void setButtonWidgetDecorationByEnable(TextView btn, boolean isEnable, @ColorRes int disableBgColor, @ColorRes int disableTextColor);

    void setEvokeCallback(OnEvokeCallback callback);
}
