/*
 * Pay code opening result that adds only the pay code switch flag to the base status, code, cause
 * and error fields, all set once at construction.
 */
package com.fenretix.sdk.wepay.domain.bean;

/**
 * 付款码开通
 */
public class PaycodeOpenResultBean extends PaycodeBaseResultBean {
    private final boolean payCodeSwitch;

    public PaycodeOpenResultBean(boolean payCodeSwitch, String status, String code, String cause, String error) {
        super(status, code, cause, error);
        this.payCodeSwitch = payCodeSwitch;
    }

    public boolean isPayCodeSwitch() {
        return payCodeSwitch;
    }
}
