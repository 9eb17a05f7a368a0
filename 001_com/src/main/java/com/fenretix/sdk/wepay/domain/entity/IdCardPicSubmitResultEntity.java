/*
 * Wraps the order status and tips message returned after an ID card picture submission. toBean
 * converts the status through MerchantStatus.toEnum and the message through orEmpty, while the
 * getters return the stored values unchanged.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.IdCardPicSubmitResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public final class IdCardPicSubmitResultEntity implements Serializable {
    private final String orderStatus;

    private final String tipsMessage;

    public IdCardPicSubmitResultEntity(String orderStatus, String tipsMessage) {
        this.orderStatus = orderStatus;
        this.tipsMessage = tipsMessage;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public IdCardPicSubmitResultBean toBean() {
        return new IdCardPicSubmitResultBean(MerchantStatus.toEnum(orderStatus), orEmpty(tipsMessage));
    }
}
