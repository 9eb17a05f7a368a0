/*
 * Carries a verification token and a pay-auth type for a bound-card listing request. The short
 * constructor always turns encryption on, and the long one lets the caller choose the flag.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 所有绑卡
 */
public class AllCardListBO extends EncryptionBO implements Serializable {
    private final String token;
    private final String payAuthType;

    /**
     * @param token       验证token
     * @param payAuthType 支付认证方式 101 密码 102 人脸 不传返回所有
     */
    public AllCardListBO(String token, String payAuthType) {
        this(true, token, payAuthType);
    }

    public AllCardListBO(boolean enableEncrypt, String token, String payAuthType) {
        super(enableEncrypt);
        this.token = token;
        this.payAuthType = payAuthType;
    }
}
