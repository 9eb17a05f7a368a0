/*
 * Holds one password-free order's identifiers, amount, currency and product text as raw strings,
 * and converts them into a PasswordfreeOrderBean with every field passed through orEmpty.
 * PaycodeTokenEntity builds its order list by mapping instances of this class through toBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PasswordfreeOrderBean;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class PasswordfreeOrderEntity implements Serializable {
    private final String merchantOrderId;
    private final String amount;
    private final String currency;
    private final String productInfo;
    private final String merchantId;
    private final String diversionMerchantId;

    /**
     * The amount stays a String and is never parsed here, so whatever format the source supplies
     * reaches the bean as text.
     */
    public PasswordfreeOrderEntity(String merchantOrderId, String amount, String currency, String productInfo, String merchantId, String diversionMerchantId) {
        this.merchantOrderId = merchantOrderId;
        this.amount = amount;
        this.currency = currency;
        this.productInfo = productInfo;
        this.merchantId = merchantId;
        this.diversionMerchantId = diversionMerchantId;
    }

    public PasswordfreeOrderBean toBean() {
        return new PasswordfreeOrderBean(orEmpty(merchantOrderId), orEmpty(amount), orEmpty(currency), orEmpty(productInfo), orEmpty(merchantId), orEmpty(diversionMerchantId));
    }
}
