package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 生成信任证书(自动授权)
 */
public class GenerateCertBO extends EncryptionBO implements Serializable {
    private final String deviceDesc;
    private final String idCardNo;
    private final String captcha;
    private final String kaptchaId;
    private final String osVersion;

    /**
     * @param enableEncrypt 是否启用加密
     * @param deviceDesc    设备描述 例如：MI 8 UD,xiaomi,Mi-4c,1440*2560 PPI:560 屏幕尺寸：5.80
     * @param idCardNo      身份证号
     * @param captcha       验证码
     * @param kaptchaId     验证码ID
     * @param osVersion     操作系统版本号
     */
    public GenerateCertBO(boolean enableEncrypt, String deviceDesc, String idCardNo, String captcha, String kaptchaId, String osVersion) {
        super(enableEncrypt);
        this.deviceDesc = deviceDesc;
        this.idCardNo = idCardNo;
        this.captcha = captcha;
        this.kaptchaId = kaptchaId;
        this.osVersion = osVersion;
    }
}
