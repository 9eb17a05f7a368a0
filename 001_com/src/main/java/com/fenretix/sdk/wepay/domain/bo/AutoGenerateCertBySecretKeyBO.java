/*
 * Carries a login secret key together with device and OS descriptions for automatic certificate
 * creation. Unlike most sibling request bodies, it leaves encryption off by default.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 密钥自动授权
 */
public class AutoGenerateCertBySecretKeyBO extends EncryptionBO implements Serializable {
    private final String secretKey;
    private final String deviceDesc;
    private final String osVersion;

    /**
     * @param secretKey  登录密钥对
     * @param deviceDesc 设备描述 例如：MI 8 UD,xiaomi,Mi-4c,1440*2560 PPI:560 屏幕尺寸：5.80
     * @param osVersion  操作系统版本号
     */
    public AutoGenerateCertBySecretKeyBO(String secretKey, String deviceDesc, String osVersion) {
        // Encryption defaults to false here, so a caller who wants it must use the four-argument
        // constructor.
        this(false, secretKey, deviceDesc, osVersion);
    }

    public AutoGenerateCertBySecretKeyBO(boolean enableEncrypt, String secretKey, String deviceDesc, String osVersion) {
        super(enableEncrypt);
        this.secretKey = secretKey;
        this.deviceDesc = deviceDesc;
        this.osVersion = osVersion;
    }
}
