/*
 * Holds UI style settings for the SDK. The loading dialog class, the toolbar color style and the
 * luminance limit each sit in a Delegates holder with a default and a change check. Widget
 * decorations are kept in a map keyed by WidgetCate. getCustomLoading builds the configured dialog
 * class reflectively and falls back to LoadingDialog on any failure.
 */
package com.fenretix.sdk.wepay.kernel.api;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.platform.LoadingDialog;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.property.Delegates;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

public final class StyleApiServiceImpl implements StyleApiService {

    /**
     * The map starts with default decorations for BUTTON and TITLE_BAR; any other category returns
     * null until setWidgetDecoration supplies it.
     */
    private final Map<WidgetCate, WidgetDecoration> mStyleDecorationMap = MapX.toMap(
            Pair.create(WidgetCate.BUTTON, new WidgetDecorationImpl(WidgetCate.BUTTON)),
            Pair.create(WidgetCate.TITLE_BAR, new WidgetDecorationImpl(WidgetCate.TITLE_BAR))
    );

    private final Delegates<Class<? extends AlertDialog>> mLoadingClassDelegate = new Delegates<>(
            LoadingDialog.class,
            (oldClass, cls) -> oldClass != cls
    );

    private final Delegates<ToolBarBackColorStyle> mToolBarBackColorStyleDelegate = new Delegates<>(
            ToolBarBackColorStyle.AUTO,
            (oldValue, colorStyle) -> oldValue != colorStyle
    );

    /**
     * The default is 0.618. The check is true only for a different value within 0 to 1, so for
     * example 1.5 or -0.1 fails it.
     */
    private final Delegates<Float> mLuminanceLimitDelegate = new Delegates<>(
            0.618f,
            (oldValue, newValue) -> !oldValue.equals(newValue) && newValue >= 0 && newValue <= 1
    );

    @Override
    public AlertDialog getCustomLoading(Context context) {

        AlertDialog loadingDialog = null;
        try {
            Class<? extends AlertDialog> clazz = mLoadingClassDelegate.getValue();

            // The class must declare a constructor that takes a single Context. A class with only
            // a no-argument constructor throws NoSuchMethodException and ends in the fallback
            // below.
            Constructor<? extends AlertDialog> constructor = clazz.getDeclaredConstructor(Context.class);

            // setAccessible lets a non-public constructor be called.
            constructor.setAccessible(true);

            loadingDialog = constructor.newInstance(context);

            constructor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception leaves loadingDialog null, so the caller always gets a dialog, the default
        // LoadingDialog if needed.
        return null == loadingDialog ? new LoadingDialog(context) : loadingDialog;
    }

    @Override
    public float getLuminanceLimit() {
        return mLuminanceLimitDelegate.getValue();
    }

    @Override
    public ToolBarBackColorStyle getToolBarBackColorStyle() {
        return mToolBarBackColorStyleDelegate.getValue();
    }

    @Override
    public WidgetDecoration getWidgetDecoration(WidgetCate widgetCate) {
        return mStyleDecorationMap.get(widgetCate);
    }

    @Override
    public void setCustomLoading(@NonNull Class<? extends AlertDialog> alertDialog) {
        mLoadingClassDelegate.setValue(alertDialog);
    }

    @Override
    public void setToolBarBackImg(@NonNull ToolBarBackColorStyle colorStyle) {
        mToolBarBackColorStyleDelegate.setValue(colorStyle);
    }

    @Override
    public void setToolBarBackImg(ToolBarBackColorStyle colorStyle, @FloatRange(from = 0.0, to = 1.0) float luminanceLimit) {
        // The two values are set separately, so the color style is still set when luminanceLimit
        // is outside 0 to 1.
        mToolBarBackColorStyleDelegate.setValue(colorStyle);
        mLuminanceLimitDelegate.setValue(luminanceLimit);
    }

    @Override
    public void setWidgetDecoration(@NonNull List<? extends WidgetDecoration> decorationList) {
        // Null entries are dropped, and each decoration is keyed by its own getWidgetCate.
        Map<WidgetCate, WidgetDecoration> map = MapX.associateBy(ListX.filterNotNull(decorationList), WidgetDecoration::getWidgetCate);
        // An empty or all-null list changes nothing. Otherwise the given categories replace
        // existing entries, and other categories keep their current decoration.
        if (!map.isEmpty()) {
            mStyleDecorationMap.putAll(map);
        }
    }

}
