/*
 * Holds the current pay code to be checked when a new one is generated, with its own encryption
 * flag always set to true.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 生成付款码
 */
public class PaycodeGenerateBO implements Serializable {

    private boolean isEncryption = true;
    private String currentPayCode;

    /**
     * @param currentpayCode 旧二维码，验证旧二维码
     */
    public PaycodeGenerateBO(String currentpayCode) {
        this.currentPayCode = currentpayCode;
    }

}
