/*
 * View contract for the checkout counter screen: it hands out the payment-window and
 * payment-method-drawer delegates, reports whether the bank card is valid, shows a retry dialog
 * after a failed face scan, and gates work behind a permission check.
 */
package com.fenretix.sdk.wepay.features.payment;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;
import com.fenretix.utils.function.Blocker;

/**
 * 收银台界面
 */
@ViewAPI
public interface CheckoutCounterApi extends AbstractWbxMixinDelegateViewApi {

    int SILENT_LIVENESS_REQUEST_CODE = 100;

    PaymentWindowLayoutDelegate getPaymentWindowLayoutDelegate();

    PaymentMethodDrawerLayoutDelegate getPaymentMethodDrawerLayoutDelegate();

    boolean isValidBankCard();

    void showTryAgainScanFaceDialog(String faceLabel, String faceHint);

    void checkPermission(Blocker permissionRunnable);

}
