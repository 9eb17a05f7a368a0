/*
 * Names the device number whose device and certificate should be removed, encrypted by default.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 删除设备和证书
 */
public class DeleteCertBO extends EncryptionBO implements Serializable {
    private final String delDeviceNo;

    /**
     * @param delDeviceNo 被删设备号
     */
    public DeleteCertBO(String delDeviceNo) {
        this(true, delDeviceNo);
    }

    public DeleteCertBO(boolean enableEncrypt, String delDeviceNo) {
        super(enableEncrypt);
        this.delDeviceNo = delDeviceNo;
    }
}
