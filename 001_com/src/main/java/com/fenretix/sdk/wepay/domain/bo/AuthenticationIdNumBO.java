/*
 * Wraps an ID card number for identity verification. Encryption is on by default and can be
 * switched off through the two-argument constructor.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 认证身份证号码(导航栏)
 */
public class AuthenticationIdNumBO extends EncryptionBO implements Serializable {

    private final String idCardNo;

    /**
     * @param idCardNo 身份证号
     */
    public AuthenticationIdNumBO(String idCardNo) {
        this(true, idCardNo);
    }

    public AuthenticationIdNumBO(boolean enableEncrypt, String idCardNo) {
        super(enableEncrypt);
        this.idCardNo = idCardNo;
    }
}
