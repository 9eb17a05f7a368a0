package com.velsanor.lib_push.config;

/**
 * Keys of the phone makers' push services (OPPO, Xiaomi) the app registers with.
 */
public class PushConfig {
    /**
     * Fields stay null until set. PushRemoteManager needs both the OPPO key and secret non-empty.
     * It reads no app id or Xiaomi field.
     */
    private String oppoAppId;
    private String oppoAppKey;
    private String oppoAppSecret;
    private String xmAppId;
    private String xmAppKey;

    public String getOppoAppId() {
        return oppoAppId;
    }

    public void setOppoAppId(String oppoAppId) {
        this.oppoAppId = oppoAppId;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public void setOppoAppSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
    }

    public String getXmAppId() {
        return xmAppId;
    }

    public void setXmAppId(String xmAppId) {
        this.xmAppId = xmAppId;
    }

    public String getXmAppKey() {
        return xmAppKey;
    }

    public void setXmAppKey(String xmAppKey) {
        this.xmAppKey = xmAppKey;
    }
}
