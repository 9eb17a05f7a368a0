/*
 * Declares what a toolbar-bearing activity delegate offers: the label view, the toolbar decoration
 * and top padding, a biz-access flag, and navigate-up handling that receives the activity's own
 * handler as a supplier.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationDelegate;
import com.fenretix.utils.function.Supplier;

public interface WbxSupportBarActivityDelegate {

    TextView getLabelTextView();

    WidgetDecorationDelegate getToolbarDecoration();

    int getToolbarTopPadding();

    boolean isAllowBizAccessing();

    boolean onSupportNavigateUp(AppCompatActivity activity, Supplier<Boolean> onSupportNavigateUp);

}
