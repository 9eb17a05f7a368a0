/*
 * Converts between dp, sp and pixels, reads view, screen and status-bar sizes, resizes views held
 * in a LinearLayout and captures an activity window as a Bitmap. The methods are static and keep
 * no state. The dp and sp conversions read density from the application context, and the rest use
 * the View, Context or Activity passed in. Both capture methods build the decor view's drawing
 * cache, crop it to the size from getScreenWidth and getScreenHeight, and then destroy the cache.
 */
package com.velsanor.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velsanor.common.baseapp.BaseApplication;

import java.lang.reflect.Field;

/**
 * 界面大小尺寸辅助类
 */
public class DisplayUtil {
    private DisplayUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * dp转px
     */
    public static int dpToPx(float dpValue) {
        final float scale = BaseApplication.getAppContext().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest value: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28 px. Negative input is truncated toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 像素转dp
     */
    public static int pxToDp(float px) {
        final float scale = BaseApplication.getAppContext().getResources()
                .getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 2.75 is 36.36, and adding 0.5 then
        // truncating gives 36 dp.
        return (int) (px / scale + .5f);
    }

    /**
     * 像素转为sp
     */
    public static int pxToSp(float px) {
        // scaledDensity is density times the user's font scale, so the result follows the
        // font-size setting.
        float scalePX = BaseApplication.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scalePX + 0.5f);
    }

    /**
     * sp转px
     */
    public static int spToPx(float sp) {
        final float scale = BaseApplication.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 测量view的宽度
     */
    public static int measureViewWidth(View view) {
        // UNSPECIFIED on both axes lets the view report its preferred size with no parent limit,
        // so the result can exceed the space a layout later gives it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 获取控件的高度
     */
    public static int getViewHeight(final View view) {
        // The listener only removes itself on the next global layout. The returned height is read
        // now, so it is 0 before the view's first layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure we call this only once
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return view.getHeight();
    }

    /**
     * 获取控件的宽度
     */
    public static int getViewWidth(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure we call this only once
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return view.getWidth();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = -1;
        try {
            // Reads the resource id of the platform's internal status_bar_height dimen by
            // reflection, then resolves it to pixels for this context.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // Any failure is only printed and leaves the result at -1, which callers must treat as
            // unknown.
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * Returns {width, height} as currently laid out, both 0 before the first layout.
     */
    public static int[] getViewSize(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure we call this only once
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        int[] size = new int[2];
        size[0] = view.getWidth();
        size[1] = view.getHeight();
        return size;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics reports sizes for the current rotation, so width and height swap when the
        // device turns.
        systemService.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static void setViewHeight(View view, int height) {
        // The view's parent must be a LinearLayout: other params fail this cast, and a view
        // without params fails on the next line.
        LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        LayoutParams.height = height;
        // Reassigning the params requests a new layout, so the new height takes effect.
        view.setLayoutParams(LayoutParams);
    }

    public static void setViewWidth(View view, int width) {
        LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        LayoutParams.width = width;
        view.setLayoutParams(LayoutParams);
    }

    public static int measureViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 截屏
     */
    public static Bitmap captureScreenshot(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        // Bitmap.createBitmap throws IllegalArgumentException if the screen size runs past the
        // cached decor bitmap, so the decor view must cover the full screen.
        Bitmap bmp2 = Bitmap.createBitmap(decorView.getDrawingCache(), 0, 0,
                getScreenWidth(activity), getScreenHeight(activity));
        // The cache is released only after the crop has been made from it.
        decorView.destroyDrawingCache();
        return bmp2;
    }

    /**
     * 截屏，只截可视区域，不包括顶部的状态栏
     */
    public static Bitmap captureScreenshotWithoutStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is used as the status bar height: with a 2340 px screen and a
        // top of 72, the crop starts at y 72 and is 2268 px tall. A top of 0 keeps the whole
        // screen.
        int statusBarHeight = frame.top;
        Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, getScreenWidth(activity), getScreenHeight(activity) - statusBarHeight);
        decorView.destroyDrawingCache();
        return bmp2;
    }
}
