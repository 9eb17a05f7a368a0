package com.velsanor.talk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/** The app's common prompt dialogs: one button, or a negative and a positive button. */
public class CommonDialog {
    private static final CommonDialog INSTANCE = new CommonDialog();

    public static CommonDialog getInstance() {
        return INSTANCE;
    }

    /** A message with one button that closes it. */
    public AlertDialog show(Context context, String title, String message, String buttonText) {
        // A null listener still closes the dialog when its button is tapped.
        return show(context, title, message, null, null, buttonText, null);
    }

    public AlertDialog show(Context context, String title, String message, String negativeText,
                            DialogInterface.OnClickListener negativeListener, String positiveText,
                            DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        // Empty or null texts leave out the title or that button; with both button texts empty
        // there is no button.
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(negativeText)) builder.setNegativeButton(negativeText, negativeListener);
        if (!TextUtils.isEmpty(positiveText)) builder.setPositiveButton(positiveText, positiveListener);
        AlertDialog dialog = builder.create();
        // Already showing when returned; the caller may keep it to dismiss it.
        dialog.show();
        return dialog;
    }

    /** Positive button first in the argument list, as the pay-password prompts pass them. */
    public AlertDialog showDialog(Context context, String title, String message, String positiveText,
                                  DialogInterface.OnClickListener positiveListener, String negativeText,
                                  DialogInterface.OnClickListener negativeListener) {
        // Only the argument order differs from show.
        return show(context, title, message, negativeText, negativeListener, positiveText, positiveListener);
    }
}
