/*
 * Holds the details of one order and, when the pay dialog opens, starts a fingerprint payment
 * through the activity's builder. It passes itself to two callbacks that read these fields later:
 * one handles the fingerprint result, the other handles a password typed instead.
 */
package com.velsanor.talk.ui;

import com.velsanor.talk.soter.model.FingerprintPaymentRequestBean;
import com.velsanor.talk.ui.wallet.view.PayDialog;
import com.netease.nim.uikit.UserCache;

class FingerprintPaymentListener implements PayDialog.OpenListener {
    final WebViewActivity activity;
    final PayDialog dialog;
    final String formatAmount;
    final String amount;
    final String goods_info;
    final String payCallBackURL;
    final String outTradeNo;

    FingerprintPaymentListener(WebViewActivity activity, String outTradeNo, String formatAmount, PayDialog dialog,
                               String amount, String goods_info, String payCallBackURL) {
        this.activity = activity;
        this.outTradeNo = outTradeNo;
        this.formatAmount = formatAmount;
        this.dialog = dialog;
        this.amount = amount;
        this.goods_info = goods_info;
        this.payCallBackURL = payCallBackURL;
    }

    @Override
    public void onNeedOpen() {

    }

    @Override
    public void onOpen() {
        FingerprintPaymentRequestBean bean = new FingerprintPaymentRequestBean();
        // The request carries only the current account and the order number; the amount, goods
        // info and callback URL stay here for the callbacks to use.
        bean.accid = UserCache.getAccount();
        bean.payorder_no = outTradeNo;
        activity.getmBuilder().payWithFingerprint(false, 4102, bean, new FingerprintResultCallback(this),
                new PasswordInputCallback(this));
    }
}
