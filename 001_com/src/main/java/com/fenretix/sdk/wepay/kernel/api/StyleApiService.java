/*
 * Interface for UI styling: a custom loading dialog class, the toolbar back-button color style
 * with a luminance threshold, and decorations for each widget category. StyleApiServiceImpl
 * implements it, and ServiceManager.getStyleApi returns the shared instance.
 */
package com.fenretix.sdk.wepay.kernel.api;

import android.app.AlertDialog;
import android.content.Context;

import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;

import java.util.List;

public interface StyleApiService {

    AlertDialog getCustomLoading(Context context);

    float getLuminanceLimit();

    ToolBarBackColorStyle getToolBarBackColorStyle();

    WidgetDecoration getWidgetDecoration(WidgetCate widgetCate);

    void setCustomLoading(Class<? extends AlertDialog> alertDialog);

    void setToolBarBackImg(ToolBarBackColorStyle colorStyle);

    /**
     * The implementation's check only accepts a luminanceLimit from 0 to 1.
     */
    void setToolBarBackImg(ToolBarBackColorStyle colorStyle, float luminanceLimit);

    void setWidgetDecoration(List<? extends WidgetDecoration> decorationList);

}
