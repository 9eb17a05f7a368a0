/*
 * Pay code agreement result, adding an agreement name and URL to the base status fields.
 */
package com.fenretix.sdk.wepay.domain.bean;

public class PaycodeAgreementResultBean extends PaycodeBaseResultBean {
    private final String agreementName;
    private final String agreementUrl;

    /**
     * The last four arguments go to PaycodeBaseResultBean in its order: status, code, cause,
     * error.
     */
    public PaycodeAgreementResultBean(String agreementName, String agreementUrl,
                                      String status, String code, String cause, String error) {
        super(status, code, cause, error);
        this.agreementName = agreementName;
        this.agreementUrl = agreementUrl;
    }

    public String getAgreementName() {
        return agreementName;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }
}
