/*
 * Holds a phone token and a verification code with its own final encryption flag instead of
 * extending EncryptionBO. The flag field's name, isEncryption, matches the key EncryptionBO maps
 * its flag to. The two-argument constructor sets the flag to true.
 */
package com.fenretix.sdk.wepay.domain.bo;

public class KaptchaPaymentBO {

    private final String token;           //验证token
    private final String kaptchaCode;     //验证码
    private final boolean isEncryption;

    /**
     * @param token      获取手机验证码的phoneToken
     * @param kaptchaCode 验证码
     */
    public KaptchaPaymentBO(String token, String kaptchaCode) {
        this(token, kaptchaCode, true);
    }

    /**
     * @param isEncryption 是否加密
     * @see #KaptchaPaymentBO(String, String)
     */
    public KaptchaPaymentBO(String token, String kaptchaCode, boolean isEncryption) {
        this.token = token;
        this.kaptchaCode = kaptchaCode;
        this.isEncryption = isEncryption;
    }

    public String getKaptchaCode() {
        return kaptchaCode;
    }

    public String getToken() {
        return token;
    }

    public boolean isEncryption() {
        return isEncryption;
    }
}
