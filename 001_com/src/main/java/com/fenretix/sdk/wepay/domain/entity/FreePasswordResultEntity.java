/*
 * Carries a password-free payment result as raw strings and maps it to a FreePasswordResultBean in
 * toBean, turning the two switch strings into booleans and the status and code into enums.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.FreePasswordResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class FreePasswordResultEntity implements Serializable {
    private final String payCodeSwitch;
    private final String withoutCodeStatus;
    private final String status;
    private final String code;
    private final String cause;

    public FreePasswordResultEntity(String payCodeSwitch, String withoutCodeStatus, String status, String code, String cause) {
        this.payCodeSwitch = payCodeSwitch;
        this.withoutCodeStatus = withoutCodeStatus;
        this.status = status;
        this.code = code;
        this.cause = cause;
    }

    /**
     * Each switch is true only for OPEN in any letter case, so "open" gives true while null, "" or
     * "CLOSE" give false; calling equalsIgnoreCase on the literal accepts a null argument.
     */
    public FreePasswordResultBean toBean() {
        return new FreePasswordResultBean(
                "OPEN".equalsIgnoreCase(payCodeSwitch),
                "OPEN".equalsIgnoreCase(withoutCodeStatus),
                MerchantStatus.toEnum(status),
                ErrorCode.toEnum(code),
                orEmpty(cause));
    }
}
