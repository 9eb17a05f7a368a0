package com.fenretix.sdk.wepay.domain.bo;

import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 检验密码
 */
public class ValidatePasswordBO extends EncryptionBO implements Serializable, Copy<ValidatePasswordBO> {

    //验证token
    private final String token;
    //支付密码，虚拟密钥
    private final String payPassWord;
    //支付认证方式 101 密码 102 人脸 必传
    private final String authType;
    //人脸
    private final String facePhoto;

    /**
     * @param authType 支付认证方式 101 密码 102 人脸 必传
     * @see #ValidatePasswordBO(boolean, String, String, String, String)
     */
    public ValidatePasswordBO(String token, String payPassWord, String authType, String facePhoto) {
        this(true, token, payPassWord, authType, facePhoto);
    }

    /**
     * @param enableEncrypt 是否加密
     * @param token         验证token
     * @param payPassWord   密码，虚拟密钥
     * @param authType      支付认证方式 101 密码 102 人脸 必传
     * @param facePhoto     人脸 Base64
     * @see #ValidatePasswordBO(String, String, String, String)
     */
    public ValidatePasswordBO(boolean enableEncrypt, String token, String payPassWord, String authType, String facePhoto) {
        super(enableEncrypt);
        this.token = token;
        this.payPassWord = payPassWord;
        this.authType = authType;
        this.facePhoto = facePhoto;
    }

    @Override
    public ValidatePasswordBO copy(ValidatePasswordBO bo) {
        try {
            return copy(CopyUtils.toProperties(bo));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ValidatePasswordBO copy(Map<String, ?> map) {
        try {
            return CopyUtils.copy(this, map, new String[]{
                    "token",
                    "payPassWord",
                    "authType",
                    "facePhoto"
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
