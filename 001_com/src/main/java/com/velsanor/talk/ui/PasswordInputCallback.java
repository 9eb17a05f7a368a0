/*
 * Forwards a typed password to the activity's balance consumption, together with the order details
 * and pay dialog held by FingerprintPaymentListener.
 */
package com.velsanor.talk.ui;

import com.velsanor.talk.auth.SelectCancelListener;
import com.velsanor.talk.widget.DialogCallback;

class PasswordInputCallback implements SelectCancelListener {
    final FingerprintPaymentListener listener;

    PasswordInputCallback(FingerprintPaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(DialogCallback callback, String password) {
        listener.activity.balanceConsume(listener.outTradeNo, password, listener.amount, listener.goods_info, listener.payCallBackURL, listener.dialog, callback);
    }

    @Override
    public void onCancel() {

    }
}
