/*
 * Base request body holding one immutable encryption flag that Gson writes under the JSON key
 * "isEncryption"; subclasses fix the flag through super.
 */
package com.fenretix.sdk.wepay.domain.bo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @see #enable()
 * @see #disable()
 */
public class EncryptionBO implements Serializable {

    @SerializedName("isEncryption")
    private final boolean enableEncrypt;

    public EncryptionBO(boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
    }

    public static EncryptionBO disable() {
        return new EncryptionBO(false);
    }

    public static EncryptionBO enable() {
        return new EncryptionBO(true);
    }
}
