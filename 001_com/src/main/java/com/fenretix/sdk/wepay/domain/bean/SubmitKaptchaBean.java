/*
 * Immutable result returned after submitting a verification code, holding the request id, serial
 * number, error message, cause and two Status values. All fields are set once by the constructor
 * and only read afterwards.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.interfaces.Status;

/**
 * 提交验证码返回结果
 */

public class SubmitKaptchaBean {

    // 返回请求ID
    private final String requestId;
    // 流水号
    private final String serialNumber;
    //  支付最终状态
    private final Status payStatus;
    // 错误信息
    private final String errorMessage;
    // @描述
    private final String cause;
    /**
     * Separate from payStatus, which the existing comment marks as the final payment status; both
     * use the same Status type and are filled independently by the constructor.
     */
    private final Status status;

    public SubmitKaptchaBean(String requestId, String serialNumber, Status payStatus, String errorMessage, String cause, Status status) {
        this.requestId = requestId;
        this.serialNumber = serialNumber;
        this.payStatus = payStatus;
        this.errorMessage = errorMessage;
        this.cause = cause;
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Status getPayStatus() {
        return payStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Status getStatus() {
        return status;
    }
}
