/*
 * Wraps a token to be validated, encrypted unless the flag constructor says otherwise.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 验证Token
 */
public class ValidateTokenBO extends EncryptionBO implements Serializable {
    private final String token;

    /**
     * @param token 验证Token
     */
    public ValidateTokenBO(String token) {
        this(true, token);
    }

    public ValidateTokenBO(boolean enableEncrypt, String token) {
        super(enableEncrypt);
        this.token = token;
    }
}
