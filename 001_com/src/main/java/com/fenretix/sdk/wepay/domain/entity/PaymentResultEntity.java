/*
 * Holds one payment-result response as Gson deserializes it, keeping each field as the raw string
 * or int it arrived as, and converts it into a PaymentResultBean through toBean. The getters
 * return the raw values untouched; only toBean interprets them. The status string becomes a
 * MerchantStatus, and that same enum is offered to the cause conversion, so cause handling can
 * depend on whether the call succeeded.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.sdk.wepay.kernel.biz.StatusBizProxy;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.utils.extentions.StringX;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PaymentResultEntity implements Serializable {
    private final String status;
    private final String code;
    private final String errorMessage;
    private final String cause;
    /**
     * Gson fills this field from "resultStatus" or from any listed alternate key, so one entity
     * fits order, withholding, transfer, online-pay and app-pay replies; when a payload holds
     * several of these keys, the last one read wins.
     */
    @SerializedName(value = "resultStatus", alternate = {"orderStatus", "withholdingStatus", "transferStatus", "onlinePayStatus", "appPayStatus"})
    private final String resultStatus;
    private final String payAuthType;  // 支付验证方式
    private final int errorCount;

    public PaymentResultEntity(final String status, final String code, final String errorMessage, final String cause, final String resultStatus, final String payAuthType, final int errorCount) {
        this.status = status;
        this.code = code;
        this.errorMessage = errorMessage;
        this.cause = cause;
        this.resultStatus = resultStatus;
        this.payAuthType = payAuthType;
        this.errorCount = errorCount;
    }

    public String getCause() {
        return cause;
    }

    public String getCode() {
        return code;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPayAuthType() {
        return payAuthType;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getStatus() {
        return status;
    }

    public PaymentResultBean toBean() {
        // Converted once into a final local so the bean's status and the lambda below see the same
        // enum; it shadows the field of the same name.
        final MerchantStatus status = MerchantStatus.toEnum(this.status);
        final StatusBizProxy proxy = StatusBizProxy.toEnum(resultStatus);
        return new PaymentResultBean(
                status,
                ErrorCode.toEnum(code),
                StringX.orEmpty(errorMessage),
                StringX.causeOnNetBean(cause, () -> status == MerchantStatus.SUCCESS),
                proxy,
                PayAuthTypeBizProxy.toEnum(payAuthType),
                errorCount
        );
    }
}
