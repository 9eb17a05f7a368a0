package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 密码请求参数
 *
 * @see #setupPassword(String)
 * @see #modifyPassword(String, String)
 * @see #forgetPassword(String, String)
 * @see #checkPassword(String)
 */
public class PasswordBO extends EncryptionBO implements Serializable {

    private final String token;           //验证token
    private final String payPassWord;     //支付密码，虚拟密钥
    private final String originalPayPassWord; //原始密码

    /**
     * @param token         验证token
     * @param payPassWord   密码
     * @param originalPayPassWord 原密码
     */
    private PasswordBO(String token, String payPassWord, String originalPayPassWord) {
        this(true, token, payPassWord, originalPayPassWord);
    }

    /**
     * @param enableEncrypt       是否需要加密
     * @param token               验证token
     * @param payPassWord         密码
     * @param originalPayPassWord 原密码
     * @see #PasswordBO(String, String, String)
     */
    private PasswordBO(boolean enableEncrypt, String token, String payPassWord, String originalPayPassWord) {
        super(enableEncrypt);
        this.token = token;
        this.payPassWord = payPassWord;
        this.originalPayPassWord = originalPayPassWord;
    }

    /**
     * @param payPassWord 需要校检的新密码
     */
    public static PasswordBO checkPassword(String payPassWord) {
        // Only the password is set; token and the original password stay null.
        return new PasswordBO(null, payPassWord, null);
    }

    /**
     * 忘记密码，重置密码
     *
     * @param token       验证token
     * @param payPassWord 新密码
     */
    public static PasswordBO forgetPassword(String token, String payPassWord) {
        // Sends the token from the reset verification together with the new password.
        return new PasswordBO(token, payPassWord, null);
    }

    /**
     * 修改密码
     *
     * @param payPassWord         新密码
     * @param originalPayPassWord 原始密码
     */
    public static PasswordBO modifyPassword(String payPassWord, String originalPayPassWord) {
        // No token is needed; the original password proves who the user is.
        return new PasswordBO(null, payPassWord, originalPayPassWord);
    }

    /**
     * 设置支付密码
     *
     * @param payPassWord 密码
     */
    public static PasswordBO setupPassword(String payPassWord) {
        // Builds the same field set as checkPassword; only the endpoint it is sent to differs.
        return new PasswordBO(null, payPassWord, null);
    }

}
