package com.selbelia.mpImSdk.ImNet.entity;

/**
 * What the IM REST API sends back: data is a BaseResponseVo as JSON, AES-encrypted with the API
 * parameter secret.
 */
public class EncryptResponseVo {
    /**
     * Null when the answer carried no data field.
     */
    private String data;

    public String getData() {
        return data;
    }
}
