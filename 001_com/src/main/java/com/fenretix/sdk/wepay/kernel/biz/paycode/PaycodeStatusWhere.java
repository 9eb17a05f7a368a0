/*
 * An immutable pair of a PaycodeStatus and a negate flag, both fixed at construction and exposed
 * only through getters.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

public class PaycodeStatusWhere {

    private final PaycodeStatus status;
    private final boolean negate;

    public PaycodeStatusWhere(PaycodeStatus status, boolean negate) {
        this.status = status;
        this.negate = negate;
    }

    public PaycodeStatus getStatus() {
        return status;
    }

    public boolean isNegate() {
        return negate;
    }
}
