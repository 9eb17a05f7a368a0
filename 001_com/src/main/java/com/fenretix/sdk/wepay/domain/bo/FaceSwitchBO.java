/*
 * Wraps a freshly captured face image used to toggle face authentication, encrypted by default.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 开关人脸
 */
public class FaceSwitchBO extends EncryptionBO implements Serializable {

    private final String facePhoto;

    /**
     * @param facePhoto 现录入人脸截图
     */
    public FaceSwitchBO(String facePhoto) {
        this(true, facePhoto);
    }

    public FaceSwitchBO(boolean enableEncrypt, String facePhoto) {
        super(enableEncrypt);
        this.facePhoto = facePhoto;
    }
}
