package com.fenretix.sdk.wepay.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.fenretix.utils.function.Consumer;

/**
 * A message dialog with up to two buttons: cancel (left, shown when it has text) and confirm
 * (right). Either click closes the dialog and then runs its listener, read at click time.
 */
public class Alert2ChooseDialog {

    private AlertDialog mDialog;
    private Consumer<Alert2ChooseDialog> mOnConfirmClickListener;
    private Consumer<Alert2ChooseDialog> mOnCancelClickListener;

    public Alert2ChooseDialog setOnConfirmClickListener(Consumer<Alert2ChooseDialog> listener) {
        this.mOnConfirmClickListener = listener;
        return this;
    }

    public Alert2ChooseDialog setOnCancleClickListener(Consumer<Alert2ChooseDialog> listener) {
        this.mOnCancelClickListener = listener;
        return this;
    }

    public Alert2ChooseDialog showMessage(Activity activity, CharSequence message, String cancelText, String confirmText) {
        // With no live activity nothing is shown, and isShowing() stays false.
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false);
        // Empty cancel text means no cancel button.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                dialog.dismiss();
                // The listener is read at click time, so one set after showMessage still runs.
                if (mOnCancelClickListener != null) mOnCancelClickListener.accept(this);
            });
        }
        // Empty confirm text falls back to the platform's OK.
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? activity.getString(android.R.string.ok) : confirmText,
                (dialog, which) -> {
                    dialog.dismiss();
                    if (mOnConfirmClickListener != null) mOnConfirmClickListener.accept(this);
                });
        mDialog = builder.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
