/*
 * Holds the outcome of a free-password query: two boolean flags plus MerchantStatus, ErrorCode and
 * cause, all fixed at construction.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

public class FreePasswordResultBean {
    /**
     * Read on its own by isPayCodeSwitch, and together with withoutCodeStatus by
     * allowFreePassword.
     */
    private final boolean payCodeSwitch;
    private final boolean withoutCodeStatus;
    private final MerchantStatus status;
    private final ErrorCode code;
    private final String cause;

    public FreePasswordResultBean(boolean payCodeSwitch, boolean withoutCodeStatus,
                                  MerchantStatus status, ErrorCode code, String cause) {
        this.payCodeSwitch = payCodeSwitch;
        this.withoutCodeStatus = withoutCodeStatus;
        this.status = status;
        this.code = code;
        this.cause = cause;
    }


    /**
     * Combines both flags with a logical AND, so both must be true; for example, payCodeSwitch
     * true and withoutCodeStatus false gives false.
     */
    public boolean allowFreePassword() {
        return payCodeSwitch && withoutCodeStatus;
    }

    public String getCause() {
        return cause;
    }

    public ErrorCode getCode() {
        return code;
    }

    public MerchantStatus getStatus() {
        return status;
    }

    public boolean isPayCodeSwitch() {
        return payCodeSwitch;
    }

    public boolean isWithoutCodeStatus() {
        return withoutCodeStatus;
    }
}
