/*
 * Mutable holder for a client id and client secret pair, set and read through plain accessors with
 * no validation.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.model;

public class Credentials {

    private String clientId;
    private String clientSecret;


    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
