/*
 * Wraps the request id of a registered user for fetching that user's details, encrypted by
 * default.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 获取注册用户信息
 */
public class UserInfoBO extends EncryptionBO implements Serializable {

    private final String requestId;

    /**
     * @param requestId 用户唯一id 与照片上传保持一致
     */
    public UserInfoBO(String requestId) {
        this(true, requestId);
    }

    public UserInfoBO(boolean enableEncrypt, String requestId) {
        super(enableEncrypt);
        this.requestId = requestId;
    }
}
