/*
 * Immutable result of a payment attempt: merchant status, error code and message, cause, the
 * business status and auth type proxies, and an error count. All of these are fixed at
 * construction and read back through getters. Nothing is validated, so the object fields are null
 * whenever null is passed in.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.sdk.wepay.kernel.biz.StatusBizProxy;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

public final class PaymentResultBean {

    private final PayAuthTypeBizProxy payAuthType;
    private final StatusBizProxy resultStatus;
    private final MerchantStatus status;
    private final ErrorCode code;
    private final String errorMessage;
    private final String cause;
    private final int errorCount;

    /**
     * The errorCode parameter is stored as code and read through getCode; arguments are taken
     * positionally with no checks.
     */
    public PaymentResultBean(MerchantStatus status, ErrorCode errorCode, String errorMessage, String cause,
                             StatusBizProxy resultStatus, PayAuthTypeBizProxy payAuthType, int errorCount) {
        this.status = status;
        this.code = errorCode;
        this.errorMessage = errorMessage;
        this.cause = cause;
        this.resultStatus = resultStatus;
        this.payAuthType = payAuthType;
        this.errorCount = errorCount;
    }

    public String getCause() {
        return cause;
    }

    public ErrorCode getCode() {
        return code;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public PayAuthTypeBizProxy getPayAuthType() {
        return payAuthType;
    }

    public StatusBizProxy getResultStatus() {
        return resultStatus;
    }

    public MerchantStatus getStatus() {
        return status;
    }
}
