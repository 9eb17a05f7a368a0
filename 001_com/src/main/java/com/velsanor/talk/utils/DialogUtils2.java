package com.velsanor.talk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Plain message, two-button and list dialogs. An empty negative text leaves the negative button out; an
 * empty positive text still shows the positive button, as "确定", so its listener can be reached.
 */
public class DialogUtils2 {
    private static final String DEFAULT_POSITIVE = "确定";

    public static AlertDialog showMessageDialog(Context context, String title, String message, String positiveText,
                                                DialogInterface.OnClickListener positiveListener) {
        // The negative text is null here, so the dialog has only the positive button.
        return showDualButtonDialog(context, title, message, null, positiveText, null, positiveListener);
    }

    public static AlertDialog showMessageDialog(Context context, String title, String message, String negativeText,
                                                String positiveText, DialogInterface.OnClickListener positiveListener) {
        return showDualButtonDialog(context, title, message, negativeText, positiveText, null, positiveListener);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String negativeText,
                                                String positiveText, DialogInterface.OnClickListener positiveListener) {
        // This does the same as the two-button showMessageDialog: a negative button that only
        // closes the dialog, and a positive button with the listener.
        return showDualButtonDialog(context, title, message, negativeText, positiveText, null, positiveListener);
    }

    public static AlertDialog showDualButtonDialog(Context context, String title, String message, String negativeText,
                                                   String positiveText, DialogInterface.OnClickListener negativeListener,
                                                   DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(negativeText)) {
            // Without its own listener the negative button just closes the dialog.
            builder.setNegativeButton(negativeText, negativeListener != null ? negativeListener : (dialog, which) -> dialog.dismiss());
        }
        // The listener may be null. The button still shows and closes the dialog when tapped.
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? DEFAULT_POSITIVE : positiveText, positiveListener);
        AlertDialog dialog = builder.create();
        // Shown here, and returned so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }

    public static AlertDialog showTitledListDialog(Context context, String title, String[] items,
                                                   DialogInterface.OnClickListener listener) {
        // A tap on an item calls the listener with the item's index as which.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
