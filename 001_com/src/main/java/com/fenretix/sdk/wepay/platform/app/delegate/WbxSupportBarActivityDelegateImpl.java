/*
 * Styles an activity's window and toolbar through lifecycle callbacks. On creation the status bar
 * becomes transparent with content drawn beneath it. At view init the delegate finds the toolbar
 * and wraps the style API's title-bar decoration. It then installs the toolbar as the support
 * action bar and picks the back arrow, either a fixed style or one chosen from the background's
 * luminance, then pads the toolbar down by the status-bar height. Resume and pause toggle an
 * access flag, and up-navigation is turned into throttled back presses. The getters return null
 * until onActivityInitView has found a toolbar.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import static androidx.core.graphics.ColorUtils.calculateLuminance;
import static com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle.AUTO;
import static com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle.BLACK;
import static com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle.WHITE;
import static com.fenretix.utils.extentions.ObjectX.safeRun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationDelegate;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.function.Supplier;

public class WbxSupportBarActivityDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements WbxSupportBarActivityDelegate {
    /**
     * True only between onActivityResumed and onActivityPaused.
     */
    private boolean mAllowBizAccessing;
    /**
     * Time of the last accepted up-navigation; starting at 0 makes the first press always pass the
     * 600 ms check, since the current time minus 0 is far above 600.
     */
    private long mPrevTime = 0;
    private TextView mToolbarLabelTv;
    private Toolbar mToolbar;
    private WidgetDecorationDelegate mTitleBarDecoration;

    private void postAutoBackImgByBackgroundColor(View rootView, ActionBar bar) {
        if (mToolbar == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bar.setHomeAsUpIndicator(BLACK.getIndicatorIcon());
        } else {
            // Posted so the measured toolbar size read below is taken after layout rather than
            // during view init.
            mToolbar.post(() -> {
                Drawable value = mTitleBarDecoration.getBackground();
                if (value == null) {
                    bar.setHomeAsUpIndicator(BLACK.getIndicatorIcon());
                    return;
                }
                int color = 0xFF;
                if (value instanceof ColorDrawable) {
                    color = ((ColorDrawable) value).getColor();
                } else if (value instanceof BitmapDrawable) {
                    // Samples the left edge at half the toolbar height, limited to the bitmap's
                    // last row when the bitmap is shorter.
                    Bitmap source = ((BitmapDrawable) value).getBitmap();
                    // For a toolbar measured 120 px tall over a 40 px bitmap, min(60, 39) samples
                    // row 39.
                    color = source.getPixel(0, Math.min(mToolbar.getMeasuredHeight() / 2, source.getHeight() - 1));
                } else if (value instanceof GradientDrawable) {
                    //绘制背景后取中间一行的像素颜色
                    Bitmap bitmap = null;
                    try {
                        // An unmeasured toolbar gives width or height 0, which makes createBitmap
                        // throw; the catch then leaves color at its initial value.
                        bitmap = Bitmap.createBitmap(mToolbar.getMeasuredWidth(), mToolbar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        value.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        value.draw(canvas);
                        color = bitmap.getPixel(0, canvas.getHeight() / 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The scratch bitmap is recycled in finally because only one pixel was
                        // needed from it.
                        safeRun(bitmap, Bitmap::recycle);
                    }

                }
                // A background darker than the style API's luminance limit gets the white arrow
                // and light status-bar icons; otherwise the black arrow and dark icons.
                boolean isDarkTheme = calculateLuminance(color) < ServiceManager.getStyleApi().getLuminanceLimit();
                bar.setHomeAsUpIndicator((isDarkTheme ? WHITE : BLACK).getIndicatorIcon());
                //statusBar icons
                int uiOptions = 0 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (!(isDarkTheme)) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                rootView.setSystemUiVisibility(uiOptions);
            });
        }
    }

    /**
     * API 20 及以下使用 FLAG_TRANSLUCENT_STATUS，以上设置透明状态栏并让内容延伸到状态栏下方
     */
    private void setStatusBar(Window window) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            //FLAG_TRANSLUCENT_STATUS is 67108864
            window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);

            View decorView = window.getDecorView();
            decorView.setFitsSystemWindows(true);
            int uiOption;

            // LIGHT_STATUS_BAR exists only from API 23, so older versions use LAYOUT_STABLE
            // instead and keep light icons.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                //安卓6.0以上同时使用深色状态栏图标
                uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(uiOption);
        }
    }
    @Override
    public TextView getLabelTextView() {
        return mToolbarLabelTv;
    }

    @Override
    public WidgetDecorationDelegate getToolbarDecoration() {
        return mTitleBarDecoration;
    }

    @Override
    public int getToolbarTopPadding() {
        //返回状态栏的高度
        int top = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            return top;
        }
        if (mToolbar == null) {
            return top;
        }

        // Falls back to 26 dp converted to pixels when the platform's status_bar_height dimension
        // cannot be found.
        top = (int) AndroidX.dp2px(mToolbar.getContext(), 26);
        int statusBarHeightId = mToolbar.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so only a positive id is trusted
        // to replace the fallback.
        if (statusBarHeightId > 0) {
            top = mToolbar.getContext().getResources().getDimensionPixelSize(statusBarHeightId);
        }
        return top;
    }

    @Override
    public boolean isAllowBizAccessing() {
        return mAllowBizAccessing;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        setStatusBar(activity.getWindow());
    }

    @Override
    public void onActivityInitView(@NonNull Activity activity) {
        mToolbar = activity.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbarLabelTv = mToolbar.findViewById(R.id.webox_toolbar_name);
            // The anonymous subclass applies the global corner-radius switch each time the
            // background is read, so the toolbar background and the auto-arrow sampling see the
            // same square-cornered drawable.
            mTitleBarDecoration = new WidgetDecorationDelegate(ServiceManager.getStyleApi().getWidgetDecoration(WidgetCate.TITLE_BAR)) {
                @Override
                public Drawable getBackground() {
                    Drawable back = super.getBackground();
                    if (WbxSdkConstants.GlobalConfig.isDisableToolbarGradientDrawableCornerRadius()) {
                        if (back instanceof GradientDrawable) {
                            ((GradientDrawable) back).setCornerRadius(0);
                        }
                    }
                    return back;
                }
            };
            // Only AppCompat activities get the action bar, arrow and decoration setup; any other
            // activity with a toolbar still receives the top padding below.
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                appCompatActivity.setSupportActionBar(mToolbar);
                ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                    supportActionBar.setHomeButtonEnabled(true);
                    //隐藏系统自带的标题
                    supportActionBar.setDisplayShowTitleEnabled(false);
                    ToolBarBackColorStyle toolBarBackColorStyle = ServiceManager.getStyleApi().getToolBarBackColorStyle();
                    // AUTO defers the arrow choice to a sampling of the decoration background; any
                    // other style supplies its own fixed icon.
                    if (AUTO == toolBarBackColorStyle) {
                        postAutoBackImgByBackgroundColor(activity.getWindow().getDecorView(), supportActionBar);
                    } else {
                        supportActionBar.setHomeAsUpIndicator(toolBarBackColorStyle.getIndicatorIcon());
                    }
                    //adjust decoration
                    mToolbar.setTitle("");
                    mToolbar.setBackground(mTitleBarDecoration.getBackground());
                    mToolbarLabelTv.setTextColor(mTitleBarDecoration.getTextColor());
                }
            }
            // Because setStatusBar lets content extend under the status bar, this padding pushes
            // toolbar contents below it.
            mToolbar.setPadding(0, getToolbarTopPadding(), 0, 0);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        mAllowBizAccessing = false;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mAllowBizAccessing = true;
    }

    @Override
    public boolean onSupportNavigateUp(AppCompatActivity activity, Supplier<Boolean> superImpl) {
        // 600ms 内的重复点击交给默认实现处理
        if (System.currentTimeMillis() - mPrevTime > 600) {
            mPrevTime = System.currentTimeMillis();
            // Activities in the business API's list can only go back when no loading tip is
            // showing; if it is, control falls through to the default implementation.
            if (ListX.any(ServiceManager
                    .getBizApi()
                    .notRequiredScreenAdaptList(), c -> c == activity.getClass())) {
                if (!LoadingTip.getInstance().isShowing(activity)) {// 如果加载框在显示，不支持返回上一页
                    activity.onBackPressed();
                    return true;
                }
            } else {
                activity.onBackPressed();
                return true;
            }
        }
        return superImpl.get();
    }

}
