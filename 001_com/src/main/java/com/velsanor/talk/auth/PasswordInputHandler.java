/*
 * Verifies a typed payment password. When the input view reports a finished entry, this shows a
 * waiting indicator and sends the password, with the stored account and token, to the wallet
 * check. A PasswordVerifyCallback handles the result by reading this handler's package-visible
 * fields.
 */
package com.velsanor.talk.auth;

import android.content.DialogInterface;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.DialogCallback;
import com.velsanor.talk.widget.PayPsdInputView;

class PasswordInputHandler implements PayPsdInputView.PasswordInputListener {

    final FingerprintPayHelper helper;
    final PayPsdInputView view;
    final SelectListener callback;
    final DialogCallback dialog;
    final DialogInterface.OnCancelListener cancelListener;

    PasswordInputHandler(FingerprintPayHelper helper, PayPsdInputView view,
                         SelectListener callback,
                         DialogCallback dialog,
                         DialogInterface.OnCancelListener cancelListener) {
        this.helper = helper;
        this.view = view;
        this.callback = callback;
        this.dialog = dialog;
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCompareFailed() {

    }

    @Override
    public void onInputComplete(String psdContent) {
        String title = psdContent;
        helper.showProgress(helper.activity.getString(R.string.loading_waiting));

        String account = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        // The account value is passed as both the first and third argument. The callback also
        // keeps the typed text so it can hand it to the selection listener after a successful
        // check.
        WalletApi.verifyPayPassword(account, psdContent, account, token, new PasswordVerifyCallback(this, title));
    }

    @Override
    public void onCompareSucceeded(String psdContent) {

    }
}
