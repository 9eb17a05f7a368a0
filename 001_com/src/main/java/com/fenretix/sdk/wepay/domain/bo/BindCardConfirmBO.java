/*
 * Carries the card-binding serial, the SMS code and the card's expiry year, month and CVV that
 * confirm a binding. The business type selects between plain binding and real-name-plus-binding.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 绑卡确认
 */
public class BindCardConfirmBO extends EncryptionBO implements Serializable {
    private final String bindCardId;
    private final String kaptchaCode;
    private final String bankCardExpireYear;
    private final String bankCardExpireMonth;
    private final String bankCardCvv;
    private final String businessType;

    /**
     * Convenience form that always enables encryption; the parameter notes sit on the
     * explicit-flag constructor below.
     */
    public BindCardConfirmBO(String bindCardId, String kaptchaCode, String bankCardExpireYear,
                             String bankCardExpireMonth, String bankCardCvv, String businessType) {
        this(true, bindCardId, kaptchaCode, bankCardExpireYear, bankCardExpireMonth, bankCardCvv, businessType);
    }

    /**
     * @param bindCardId          用户录入了短信验证码之后返回的业务流水
     * @param kaptchaCode         验证码
     * @param bankCardExpireYear  银行卡的有效期年
     * @param bankCardExpireMonth 银行卡的有效期月
     * @param bankCardCvv         银行卡的CVV码
     * @param businessType        业务类型 101 绑卡流水 201 实名认证+绑卡
     */
    public BindCardConfirmBO(boolean enableEncrypt, String bindCardId, String kaptchaCode, String bankCardExpireYear, String bankCardExpireMonth, String bankCardCvv, String businessType) {
        // No value is checked or trimmed, so a null or empty expiry or CVV is stored and
        // serialized as given.
        super(enableEncrypt);
        this.bindCardId = bindCardId;
        this.kaptchaCode = kaptchaCode;
        this.bankCardExpireYear = bankCardExpireYear;
        this.bankCardExpireMonth = bankCardExpireMonth;
        this.bankCardCvv = bankCardCvv;
        this.businessType = businessType;
    }
}
