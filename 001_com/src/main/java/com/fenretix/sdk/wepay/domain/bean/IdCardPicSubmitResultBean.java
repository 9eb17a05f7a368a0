/*
 * Immutable result of submitting ID card pictures, pairing the order status with a message text
 * for display; both are fixed in the constructor.
 */
package com.fenretix.sdk.wepay.domain.bean;

public final class IdCardPicSubmitResultBean {

    private final MerchantStatus orderStatus;
    private final String tipsMessage;

    public IdCardPicSubmitResultBean(MerchantStatus orderStatus, String tipsMessage) {
        this.orderStatus = orderStatus;
        this.tipsMessage = tipsMessage;
    }

    public MerchantStatus getOrderStatus() {
        return orderStatus;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }
}
