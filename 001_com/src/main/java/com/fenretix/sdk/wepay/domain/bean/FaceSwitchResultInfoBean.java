/*
 * Immutable result of a face-scan switch query or change. It holds the device and merchant
 * numbers, the switch value as a string, the wallet id, and the MerchantStatus, ErrorCode and
 * cause of the call.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

public final class FaceSwitchResultInfoBean {
    private final String deviceNo;   //设备号
    private final String faceScanSwitch;
    private final String merchantId;   //商户号
    private final MerchantStatus status;
    private final ErrorCode code;
    private final String cause;
    private final String walletId;

    /**
     * Values are kept exactly as passed. faceScanSwitch is not turned into a boolean here, so
     * callers decide how its text maps to on or off.
     */
    public FaceSwitchResultInfoBean(String deviceNo, String faceScanSwitch, String merchantId,
                                    MerchantStatus status, ErrorCode code, String cause, String walletId) {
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

    public ErrorCode getCode() {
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

    public MerchantStatus getStatus() {
        return status;
    }

    public String getWalletId() {
        return walletId;
    }
}
