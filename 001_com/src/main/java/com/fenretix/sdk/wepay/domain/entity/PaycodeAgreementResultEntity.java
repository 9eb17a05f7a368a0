/*
 * Adds an agreement name and link to the shared status, code, cause and error fields of
 * PaycodeBaseResultEntity, and converts all six into a PaycodeAgreementResultBean with each value
 * passed through orEmpty.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PaycodeAgreementResultBean;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class PaycodeAgreementResultEntity extends PaycodeBaseResultEntity implements Serializable {
    private final String agreementName;
    private final String agreementUrl;

    public PaycodeAgreementResultEntity(String agreementName, String agreementUrl, String status, String code, String cause, String error) {
        super(status, code, cause, error);
        this.agreementName = agreementName;
        this.agreementUrl = agreementUrl;
    }

    /**
     * The inherited values are read through the base getters, which already apply orEmpty, before
     * orEmpty is applied to them again here.
     */
    public PaycodeAgreementResultBean toBean() {
        return new PaycodeAgreementResultBean(orEmpty(agreementName), orEmpty(agreementUrl), orEmpty(getStatus()), orEmpty(getCode()), orEmpty(getCause()), orEmpty(getError()));
    }
}
