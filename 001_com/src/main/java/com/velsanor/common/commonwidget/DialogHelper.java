package com.velsanor.common.commonwidget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求网络时的加载框：同一时刻只显示一个
 */
public class DialogHelper {
    private static ProgressDialog mLoadingDialog;

    public static ProgressDialog showRequestDialog(Activity context, String msg, boolean cancelable) {
        // Any earlier dialog is closed first, so only one exists. A null or finishing activity
        // then gets no dialog, and null is returned.
        stopRequestDialog();
        if (context == null || context.isFinishing()) {
            return null;
        }
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        // Touching outside never closes it; the back key does only when cancelable.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void stopRequestDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                try {
                    mLoadingDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window's activity is already gone
                }
            }
            // Cleared even when not showing, so the static field does not keep the activity.
            mLoadingDialog = null;
        }
    }
}
