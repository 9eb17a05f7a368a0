/*
 * Wraps one face photo string as a request body. The one-argument constructor enables encryption;
 * the two-argument one takes the flag explicitly.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

public class AuthPersonBO extends EncryptionBO implements Serializable {

    /**
     * 人脸识别
     */
    private final String photo;

    public AuthPersonBO(String photo) {
        this(true, photo);
    }

    public AuthPersonBO(boolean enableEncrypt, String photo) {
        super(enableEncrypt);
        this.photo = photo;
    }
}
