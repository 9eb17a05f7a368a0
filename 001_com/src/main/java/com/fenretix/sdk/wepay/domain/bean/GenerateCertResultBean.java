/*
 * Immutable result of certificate generation. It holds the device number, the certificate token
 * and the certificate file content as strings, plus MerchantStatus, ErrorCode, cause and a flag
 * telling whether an ID card upload is required.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

public final class GenerateCertResultBean {
    private final String deviceNo;   //设备号
    private final String cerToken;   //证书token
    /**
     * The certificate file is held as a String, so any binary content must already be encoded as
     * text before it reaches this bean.
     */
    private final String pfx;        //证书文件
    private final MerchantStatus status;
    private final ErrorCode code;
    private final String cause;
    private final boolean needUploadIdCard;

    public GenerateCertResultBean(String deviceNo, String cerToken, String pfx,
                                  MerchantStatus status, ErrorCode code, String cause, boolean needUploadIdCard) {
        this.deviceNo = deviceNo;
        this.cerToken = cerToken;
        this.pfx = pfx;
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.needUploadIdCard = needUploadIdCard;
    }

    public String getCause() {
        return cause;
    }

    public String getCerToken() {
        return cerToken;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getPfx() {
        return pfx;
    }

    public MerchantStatus getStatus() {
        return status;
    }

    public boolean isNeedUploadIdCard() {
        return needUploadIdCard;
    }
}
