/*
 * Carries a password check result as nine raw strings, exposed unchanged by the getters. toBean
 * converts it into a CheckPwdResultBean, parsing status and orderStatus with MerchantStatus.toEnum
 * and code with ErrorCode.toEnum, and passing the five other plain strings through
 * StringX.orEmpty.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.CheckPwdResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class CheckPwdResultEntity implements Serializable {

    private final String cause;
    private final String code;
    /**
     * Text rather than a number, unlike the int errorCount in CheckPasswordEntity; toBean keeps it
     * as text too, so any arithmetic needs parsing by the caller.
     */
    private final String errorCount;
    private final String freezeCount;
    private final String merchantId;
    private final String orderStatus;
    private final String retryTime;
    private final String status;
    private final String walletId;

    /**
     * Parameters follow alphabetical field order, while the bean receives walletId before the
     * parsed status, so the constructor order and the bean argument order differ.
     */
    public CheckPwdResultEntity(String cause, String code, String errorCount, String freezeCount, String merchantId, String orderStatus, String retryTime, String status, String walletId) {
        this.cause = cause;
        this.code = code;
        this.errorCount = errorCount;
        this.freezeCount = freezeCount;
        this.merchantId = merchantId;
        this.orderStatus = orderStatus;
        this.retryTime = retryTime;
        this.status = status;
        this.walletId = walletId;
    }

    public String getCause() {
        return cause;
    }

    public String getCode() {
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

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRetryTime() {
        return retryTime;
    }

    public String getStatus() {
        return status;
    }

    public String getWalletId() {
        return walletId;
    }

    final public CheckPwdResultBean toBean() {
        MerchantStatus merchantStatus = MerchantStatus.toEnum(this.status);
        // The parsed status goes last to the bean, after walletId, and the same value also feeds
        // the success check in the first argument.
        return new CheckPwdResultBean(
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                ErrorCode.toEnum(this.code),
                StringX.orEmpty(this.errorCount),
                StringX.orEmpty(this.freezeCount),
                StringX.orEmpty(this.merchantId),
                MerchantStatus.toEnum(this.orderStatus),
                StringX.orEmpty(this.retryTime),
                StringX.orEmpty(this.walletId),
                merchantStatus
        );
    }
}
