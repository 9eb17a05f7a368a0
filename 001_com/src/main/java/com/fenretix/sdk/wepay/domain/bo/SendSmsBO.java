/*
 * Wraps a wallet id for sending an SMS, encrypted unless the flag constructor says otherwise.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 发送短信
 */
public class SendSmsBO extends EncryptionBO implements Serializable {

    private final String walletId;

    /**
     * @param walletId 用户标识
     */
    public SendSmsBO(String walletId) {
        this(true, walletId);
    }

    public SendSmsBO(boolean enableEncrypt, String walletId) {
        super(enableEncrypt);
        this.walletId = walletId;
    }
}
