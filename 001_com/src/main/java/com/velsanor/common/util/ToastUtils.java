package com.velsanor.common.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.velsanor.common.baseapp.BaseApplication;

/**
 * Toast统一管理类：同一时刻只保留一个 Toast，新的文字替换旧的
 */
public class ToastUtils {

    /**
     * One shared Toast: each new message cancels the previous one before showing.
     */
    private static Toast toast;

    private static void showText(CharSequence message, int duration) {
        // Empty text, or no application context yet, shows nothing.
        if (TextUtils.isEmpty(message) || BaseApplication.getAppContext() == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Built with the application context, so no activity is held.
        toast = Toast.makeText(BaseApplication.getAppContext(), message, duration);
        toast.show();
    }

    private static String text(int strResId) {
        // Needs BaseApplication created: before that the resource overloads throw, while the text
        // overloads quietly skip.
        return BaseApplication.getAppContext().getResources().getString(strResId);
    }

    /**
     * 短时间显示Toast
     */
    public static void show(CharSequence message) {
        showText(message, Toast.LENGTH_SHORT);
    }

    public static void show(int strResId) {
        show(text(strResId));
    }

    public static void showShort(CharSequence message) {
        showText(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(int strResId) {
        showShort(text(strResId));
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(CharSequence message) {
        showText(message, Toast.LENGTH_LONG);
    }

    public static void showLong(int strResId) {
        showLong(text(strResId));
    }

    public static void showToast(CharSequence message) {
        showText(message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(CharSequence message) {
        showText(message, Toast.LENGTH_SHORT);
    }

    /**
     * Errors and warnings use the long duration; success and plain messages use the short one.
     */
    public static void showError(CharSequence message) {
        showText(message, Toast.LENGTH_LONG);
    }

    public static void showSuccess(CharSequence message) {
        showText(message, Toast.LENGTH_SHORT);
    }

    public static void showWarning(CharSequence message) {
        showText(message, Toast.LENGTH_LONG);
    }
}
