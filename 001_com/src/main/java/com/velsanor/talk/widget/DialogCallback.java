/*
 * Shows a centered password-entry dialog with a title, a number line, an error hint and a close
 * button. The constructor inflates the layout, finds the child views, sets the texts and sizes the
 * window once. After that, callers use showDialog, the listener setters and the getters.
 * showDialog opens the dialog and, after a short delay, focuses the password input and requests
 * the soft keyboard. clearPassword empties the input on the main thread, whichever thread calls
 * it.
 */
package com.velsanor.talk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velsanor.talk.utils.DisplayUtils;

import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.utils.BaseUtil;

public class DialogCallback {

    private Dialog dialog;

    private View contentView;

    ImageButton closeButton;

    PayPsdInputView passwordInput;

    TextView titleView;

    TextView crashNumberView;

    TextView errorHintView;

    public DialogCallback(Context context, String title, String crashNumber) {
        // The bottomDialogStyle theme is applied here, but the window attributes set below
        // override its gravity and size.
        dialog = new Dialog(context, R.style.bottomDialogStyle);
        contentView = View.inflate(context, R.layout.layout_password_popupwindow, null);
        dialog.setContentView(contentView);
        closeButton = contentView.findViewById(R.id.imb_close);
        passwordInput = contentView.findViewById(R.id.edt_password);
        titleView = contentView.findViewById(R.id.red_title);
        crashNumberView = contentView.findViewById(R.id.txt_crash_number);
        errorHintView = contentView.findViewById(R.id.txt_error_hint);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is the screen width minus BaseUtil.screenHeightScaleValue(314, context), truncated
        // to int; for example, 1080 px minus 300.0 gives 780 px.
        layoutParams.width = (int) (DisplayUtils.getScreenWidth(context) - BaseUtil.screenHeightScaleValue(314,context)); // 宽度
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // setAttributes must run after the edits so the window actually picks up the new width,
        // gravity and height.
        dialogWindow.setAttributes(layoutParams);
        titleView.setText(title);
        crashNumberView.setText(crashNumber);
        // dismiss() fires only an OnDismissListener, not the OnCancelListener, so callers that
        // need to react to the close button should use setOnDismissListener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only outside touches are blocked here; the dialog stays cancelable by the back key,
        // which fires the OnCancelListener.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        // The isShowing guard makes this a no-op before show() or when called twice.
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    public PayPsdInputView getPasswordInput() {
        return passwordInput;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getCrashNumberView() {
        return crashNumberView;
    }

    public boolean isDialogShowing() {
        // Reports false instead of failing when there is no dialog.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void showDialog() {
        // The guard stops a second call from showing again or posting another keyboard request
        // while the dialog is already open.
        if (!isDialogShowing()) {
            if (dialog != null) {
                dialog.show();
                if (passwordInput != null) {
                    // new Handler() binds to the calling thread's Looper, so this must be called
                    // from a Looper thread, normally the main thread. The 200 ms delay lets the
                    // dialog window attach before focus and the keyboard are requested.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //显示软键盘
                            InputMethodManager imm = (InputMethodManager)
                                    passwordInput.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                            passwordInput.setFocusable(true);
                            passwordInput.setFocusableInTouchMode(true);
                            passwordInput.requestFocus();
                            // SHOW_IMPLICIT is a non-forced request, so the system may choose not
                            // to show the keyboard.
                            imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
                        }

                    }, 200);
                }
            }
        }
    }

    /**
     * Each setter replaces whatever listener the dialog already had; only one listener of each
     * kind is kept.
     */
    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void setOnShowListener(final DialogInterface.OnShowListener listener) {
        if (dialog != null) {
            dialog.setOnShowListener(listener);
        }
    }

    public void setErrorHint(String text) {
        if (errorHintView != null) {
            errorHintView.setText(text);
        }
    }

    /**
     * On the main thread the text is cleared at once. From any other thread the same work is
     * posted to the application's main looper, because views may only be changed on the UI thread,
     * so the clear can happen after this returns.
     */
    public void clearPassword() {
        if (passwordInput != null) {
            if (passwordInput != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    passwordInput.setText("");
                } else {
                    new Handler(AppApplication.getInstance().getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    passwordInput.setText("");
                                }
                            });
                }
            }
        }
    }
}
