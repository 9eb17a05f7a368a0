/*
 * Holds a payment password for opening the pay code, with encryption always set to true.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 开通付款码
 */
public class PaycodeOpenBO implements Serializable {

    private boolean isEncryption = true;
    private String payPassWord;

    public PaycodeOpenBO(String payPassWord) {
        this.payPassWord = payPassWord;
    }



}
