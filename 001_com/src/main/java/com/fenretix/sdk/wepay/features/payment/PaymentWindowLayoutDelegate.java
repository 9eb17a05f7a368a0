/*
 * Contract for the payment window on the checkout screen: enter and leave animations with nullable
 * start and end callbacks, password keyboard show and hide animations, updating the payment method
 * label from a card, and showing layouts for a pay auth type. The presenter is supplied through
 * setCheckoutCounterPresenterApi.
 */
package com.fenretix.sdk.wepay.features.payment;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.utils.function.Blocker;

/**
 * 支付填充界面
 */
@SuppressWarnings("all")
public interface PaymentWindowLayoutDelegate {

    void setStillness(boolean isStillness);

    void startWindowLayoutEnterPageAnimate(@Nullable Blocker onStartRunnable, @Nullable Blocker onEndRunnable);

    void startWindowLayoutLeavePageAnimate(boolean isPasswordErrorPrompt, @Nullable Blocker onStartRunnable, @Nullable Blocker onEndRunnable);

    boolean isWindowLayoutLeave();

    void setCheckoutCounterPresenterApi(CheckoutCounterPresenterApi checkoutCounterPresenterDelegate);

    void onPrimaryClipChanged();

    void postUpdatePaymentMethodLabel(@Nullable CardBean lastCardBean);

    void startPasswordKeyboardShowAnimate();

    void startPasswordKeyboardHideAnimate();

    void postVisibleLayoutByPayAuthType(PayAuthTypeBizProxy bizProxy, Blocker onfinishRunnable);

}
