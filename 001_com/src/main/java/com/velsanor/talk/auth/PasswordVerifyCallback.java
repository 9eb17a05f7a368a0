/*
 * Handles the result of the password check started by PasswordInputHandler. Both outcomes first
 * hide the progress indicator, then act on the handler's view, dialog and listeners.
 */
package com.velsanor.talk.auth;

import android.text.TextUtils;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;

class PasswordVerifyCallback implements AccountApi.ResultCallback<Void> {

    final PasswordInputHandler listener;
    final String password;

    PasswordVerifyCallback(PasswordInputHandler listener, String password) {
        this.listener = listener;
        this.password = password;
    }

    @Override
    public void onSuccess(Void v) {
        listener.helper.dismissProgress();
        // Even after a successful call, an empty password clears the input and asks for re-entry.
        // Only a non-empty password is passed on before the dialog is closed.
        if (TextUtils.isEmpty(password)) {
            if (listener.view != null) {
                listener.view.setText("");
            }
            ToastUtils.show(listener.helper.activity.getString(R.string.re_enter_your_password));
            return;
        }

        if (listener.callback != null) {
            listener.callback.onSelected(listener.dialog, password);
        }

        if (listener.dialog != null) {
            listener.dialog.dismissDialog();
        }
    }

    @Override
    public void onFailed(String error, String msg) {
        listener.helper.dismissProgress();
        // Error code "10202" clears the input and puts the server message into the dialog's error
        // hint. The dialog stays open for another try.
        if (TextUtils.equals("10202", error)) {

            if (listener.view != null) {
                listener.view.setText("");
            }
            if (listener.dialog != null) {
                listener.dialog.setErrorHint(String.format(listener.helper.activity.getString(R.string.password_error_hint), msg));
            }
        } else {
            ToastUtils.show(msg);
            // Any other error closes the dialog only while the activity is alive and the dialog is
            // showing. The cancel listener then runs with a null dialog, and exceptions are
            // printed rather than thrown.
            if (listener.helper.activity != null && !listener.helper.activity.isFinishing() && listener.dialog != null && listener.dialog.isDialogShowing()) {
                try {
                    listener.dialog.dismissDialog();
                    if (listener.cancelListener != null) {
                        listener.cancelListener.onCancel(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
