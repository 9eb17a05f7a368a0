/*
 * Holds the raw string fields of a face-scan switch result and turns them into a
 * FaceSwitchResultInfoBean through toBean. toBean converts status and code through their enums'
 * toEnum and hands cause to causeOnNetBean together with a check on the converted status. Every
 * other string goes through orEmpty, while the getters return the stored values unchanged, null
 * included.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.FaceSwitchResultInfoBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.causeOnNetBean;
import static com.fenretix.utils.extentions.StringX.orEmpty;

public class FaceSwitchResultInfoEntity implements Serializable {
    private final String deviceNo;
    private final String faceScanSwitch;
    private final String status;
    private final String merchantId;

    private final String code;

    private final String cause;

    private final String walletId;

    /**
     * Every parameter is a String, so callers must keep this positional order; here merchantId
     * comes before status, unlike the field order, and a swapped pair still compiles.
     */
    public FaceSwitchResultInfoEntity(String deviceNo, String faceScanSwitch, String merchantId, String status, String code, String cause, String walletId) {
        this.deviceNo = deviceNo;
        this.faceScanSwitch = faceScanSwitch;
        this.merchantId = merchantId;
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.walletId = walletId;
    }

    public String getCause() {
        return cause;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getFaceScanSwitch() {
        return faceScanSwitch;
    }

    public String getMerchantId() {
        return merchantId;
    }


    public String getStatus() {
        return status;
    }

    public String getWalletId() {
        return walletId;
    }

    public FaceSwitchResultInfoBean toBean() {
        // Converted once so that the same value feeds both the bean and the lambda below, which
        // causeOnNetBean can call to learn whether the status is SUCCESS.
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        return new FaceSwitchResultInfoBean(orEmpty(deviceNo), orEmpty(faceScanSwitch), orEmpty(merchantId),
                merchantStatus, ErrorCode.toEnum(code), causeOnNetBean(cause, () -> merchantStatus == MerchantStatus.SUCCESS), orEmpty(walletId));
    }
}
