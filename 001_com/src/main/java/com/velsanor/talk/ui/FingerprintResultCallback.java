/*
 * Handles the outcome of a fingerprint payment started by FingerprintPaymentListener, using the
 * order details stored there. On success it deducts the formatted amount, closes the pay dialog
 * and opens the pay state screen; on error it shows a message and closes the dialog.
 */
package com.velsanor.talk.ui;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.auth.OperationCallback;
import com.velsanor.talk.ui.payment.api.PaymentErrorDialog;
import com.velsanor.talk.ui.payment.api.PaymentSubmitter;
import com.velsanor.talk.ui.wallet.activity.PayStateActivity;
import com.velsanor.talk.utils.PhysicalAuthChecker;

class FingerprintResultCallback implements OperationCallback {
    final FingerprintPaymentListener listener;

    FingerprintResultCallback(FingerprintPaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        // Stays false if subtractAmount throws, so the finally block still opens the pay state
        // screen but reports the payment as not submitted.
        boolean submitted = false;
        try {
            PaymentSubmitter.subtractAmount(listener.formatAmount);
            submitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listener.dialog != null)
                listener.dialog.dismiss();
            if (listener.activity != null)
                PayStateActivity.start(listener.activity, submitted, listener.amount, "", listener.outTradeNo, listener.goods_info, listener.payCallBackURL);
        }
    }

    @Override
    public void onError(int errorcode, String errorMessage) {
        // Code 4040 gets a modal alert; any other code gets a toast and is passed to
        // PhysicalAuthChecker as a string with a null second argument.
        if (errorcode != 4040) {
            ToastUtils.showShort(errorMessage);
            PhysicalAuthChecker.getInstance().handleAuthCode("" + errorcode, null);
        } else {
            PaymentErrorDialog.showAlert(listener.activity, "" + errorcode, errorMessage);
        }
        if (listener.dialog != null)
            listener.dialog.dismiss();
    }

    @Override
    public void onCancel() {

    }
}
