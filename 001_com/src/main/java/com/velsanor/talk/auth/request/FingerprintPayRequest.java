package com.velsanor.talk.auth.request;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

/**
 * Upload of the signature that opens fingerprint payment, with the salted pay password. The
 * server's refusal is kept in errorCode/errorMessage for the caller to show.
 */
public class FingerprintPayRequest implements IWrapUploadSignature {

    public final String password;
    /**
     * Both stay null until the server refuses, and then hold its code and text.
     */
    public String errorCode;
    public String errorMessage;

    public FingerprintPayRequest(String password) {
        this.password = password;
    }
}
