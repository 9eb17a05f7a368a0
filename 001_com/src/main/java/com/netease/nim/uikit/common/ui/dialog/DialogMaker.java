package com.netease.nim.uikit.common.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The one progress dialog shown while a request runs. A new one replaces the shown one; it is shown
 * only over a running activity.
 */
public class DialogMaker {

    /**
     * Static, so at most one progress dialog is held across all activities.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, true);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // The previous dialog is closed even when no new one is shown.
        dismissProgressDialog();
        // Other contexts and finishing activities get no dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(cancelable);
        // A touch outside never cancels; the back key cancels only when cancelable.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        // The field is cleared before dismissing, so a second call finds nothing to close.
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException detached) {
                // the activity's window is already gone
            }
        }
    }
}
