package com.velsanor.talk.auth.request;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

/**
 * Soter's upload of a newly made fingerprint auth key, sent with the user's salted pay password
 * so that the server ties the key to the account.
 */
public class FingerprintAuthRequest implements IWrapUploadKeyNet {

    /**
     * Set once in the constructor and sent with the key upload.
     */
    public final String password;

    public FingerprintAuthRequest(String password) {
        this.password = password;
    }
}
