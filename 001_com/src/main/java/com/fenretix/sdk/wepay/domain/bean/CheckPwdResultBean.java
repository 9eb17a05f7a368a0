/*
 * Immutable result of a password check, carrying error and freeze counters, a retry time, merchant
 * and wallet identifiers, two separate MerchantStatus values and an ErrorCode with a cause text.
 * Every value is set once in the constructor and only read back through the getters.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

public final class CheckPwdResultBean {
    private final String cause;
    private final ErrorCode code;
    private final String errorCount;
    private final String freezeCount;
    private final String merchantId;
    private final MerchantStatus orderStatus;
    private final String retryTime;
    private final String walletId;
    private final MerchantStatus status;

    /**
     * Arguments are stored as given, with no null checks or parsing. The counters and retryTime
     * stay strings, so any numeric use must parse them at the caller.
     */
    public CheckPwdResultBean(String cause, ErrorCode code, String errorCount,
                              String freezeCount, String merchantId, MerchantStatus orderStatus,
                              String retryTime, String walletId, MerchantStatus status) {
        this.cause = cause;
        this.code = code;
        this.errorCount = errorCount;
        this.freezeCount = freezeCount;
        this.merchantId = merchantId;
        this.orderStatus = orderStatus;
        this.retryTime = retryTime;
        this.walletId = walletId;
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getErrorCount() {
        return errorCount;
    }

    public String getFreezeCount() {
        return freezeCount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public MerchantStatus getOrderStatus() {
        return orderStatus;
    }

    public String getRetryTime() {
        return retryTime;
    }

    public MerchantStatus getStatus() {
        return status;
    }

    public String getWalletId() {
        return walletId;
    }
}
