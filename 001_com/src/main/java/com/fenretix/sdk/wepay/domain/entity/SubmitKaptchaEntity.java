/*
 * Holds the reply to a captcha submission and converts it into a SubmitKaptchaBean. Both status
 * strings are mapped through Status.toEnum, and every other string passes through StringX.orEmpty.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.SubmitKaptchaBean;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.utils.extentions.StringX;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubmitKaptchaEntity implements Serializable {
    private final String requestId;
    private final String serialNumber;
    /**
     * One field reads the pay status under "payStatus" or under the transfer, order or app-pay
     * variants, so each flow's reply fits here.
     */
    @SerializedName(value = "payStatus", alternate = {"transferStatus", "orderStatus", "appPayStatus"})
    private final String payStatus;
    private final String errorMessage;
    private final String cause;
    private final String status;

    public SubmitKaptchaEntity(final String requestId, final String serialNumber, final String payStatus, final String errorMessage, final String cause, final String status) {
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

    public String getPayStatus() {
        return payStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public SubmitKaptchaBean toBean() {
        // Unlike PaymentResultEntity and WalletResultEntity, cause goes through StringX.orEmpty
        // with no success check. Both statuses use Status rather than MerchantStatus.
        return new SubmitKaptchaBean(
                StringX.orEmpty(requestId),
                StringX.orEmpty(serialNumber),
                Status.toEnum(payStatus),
                StringX.orEmpty(errorMessage),
                StringX.orEmpty(cause),
                Status.toEnum(status)
        );
    }
}
