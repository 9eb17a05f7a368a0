/*
 * Holds a phone number, a captcha id and its answer, and a business type for sending the
 * card-binding SMS.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 发送绑卡短信
 */
public class BindCardPhoneSmsBO extends EncryptionBO implements Serializable {

    private final String phoneNumber;
    private final String kaptchaId;
    private final String captcha;
    private final String businessType;

    /**
     * Forwards its arguments unchanged with encryption set to true; the argument order is phone,
     * captcha id, then captcha.
     */
    public BindCardPhoneSmsBO(String phoneNumber, String kaptchaId, String captcha, String businessType) {
        this(true, phoneNumber, kaptchaId, captcha, businessType);
    }

    /**
     * @param phoneNumber  手机号
     * @param kaptchaId    验证码ID
     * @param captcha      验证码
     * @param businessType 业务类型 101 绑卡流水 201 实名认证+绑卡
     */
    public BindCardPhoneSmsBO(boolean enableEncrypt, String phoneNumber, String kaptchaId, String captcha, String businessType) {
        super(enableEncrypt);
        this.phoneNumber = phoneNumber;
        this.kaptchaId = kaptchaId;
        this.captcha = captcha;
        this.businessType = businessType;
    }
}
