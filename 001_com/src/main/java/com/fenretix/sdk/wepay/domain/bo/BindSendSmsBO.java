/*
 * Wraps a phone number for the card-binding SMS, encrypted by default.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 绑卡短信发送
 */
public class BindSendSmsBO extends EncryptionBO implements Serializable {
    private final String phoneNumber;

    public BindSendSmsBO(String phoneNumber) {
        this(true, phoneNumber);
    }

    public BindSendSmsBO(boolean enableEncrypt, String phoneNumber) {
        super(enableEncrypt);
        this.phoneNumber = phoneNumber;
    }

}
