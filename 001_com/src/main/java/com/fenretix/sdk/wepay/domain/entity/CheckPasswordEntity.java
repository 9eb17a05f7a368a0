/*
 * Carries the response to a password check: status, code, cause, a safety status text and an int
 * error count. toBean converts it into a CheckPasswordBean, parsing the two statuses with
 * MerchantStatus.toEnum and the code with ErrorCode.toEnum.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class CheckPasswordEntity implements Serializable {

    private final String cause;
    private final String code;
    /**
     * A primitive int, so a missing value cannot be null here, and it is passed to the bean
     * unchanged.
     */
    private final int errorCount;
    private final String safeStatus;
    private final String status;

    public CheckPasswordEntity(String status, String code, String cause, String safeStatus, int errorCount) {
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.safeStatus = safeStatus;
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

    public String getSafeStatus() {
        return safeStatus;
    }

    public String getStatus() {
        return status;
    }

    final public CheckPasswordBean toBean() {
        // Parsed once so the bean's first argument and the lambda given to causeOnNetBean agree;
        // safeStatus is parsed separately and plays no part in the success check.
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        return new CheckPasswordBean(
                merchantStatus,
                ErrorCode.toEnum(this.code),
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                MerchantStatus.toEnum(this.safeStatus),
                this.errorCount
        );
    }
}
