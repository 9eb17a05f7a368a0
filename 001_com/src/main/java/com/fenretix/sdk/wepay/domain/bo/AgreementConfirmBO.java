/*
 * Wraps a single agreement number as a request body; its only constructor fixes the encryption
 * flag to false.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 协议确认(导航栏)
 */
public class AgreementConfirmBO extends EncryptionBO implements Serializable {

    private String agreementId;

    /**
     * @param agreementId 协议编号
     */
    public AgreementConfirmBO(String agreementId) {
        super(false);
        this.agreementId = agreementId;
    }
}
