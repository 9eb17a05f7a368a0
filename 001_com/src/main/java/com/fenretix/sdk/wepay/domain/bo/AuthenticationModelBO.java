/*
 * Bundles an ID card number with a captcha answer and the captcha's id into one account-check
 * request. The three-argument form always encrypts, and the four-argument form takes the flag as
 * given.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 验户请求参数
 */
public class AuthenticationModelBO extends EncryptionBO implements Serializable {
    private final String idCardNo;
    private final String captcha;
    private final String kaptchaId;

    /**
     * @param idCardNo  身份证号
     * @param captcha   验证码
     * @param kaptchaId 验证码ID
     */
    public AuthenticationModelBO(String idCardNo, String captcha, String kaptchaId) {
        this(true, idCardNo, captcha, kaptchaId);
    }

    public AuthenticationModelBO(boolean enableEncrypt, String idCardNo, String captcha, String kaptchaId) {
        super(enableEncrypt);
        this.idCardNo = idCardNo;
        this.captcha = captcha;
        this.kaptchaId = kaptchaId;
    }
}
