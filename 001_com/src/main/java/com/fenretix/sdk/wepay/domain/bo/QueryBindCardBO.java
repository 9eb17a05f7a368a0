/*
 * Holds a token and a card-binding serial for fetching binding verification details. It keeps its
 * own mutable encryption flag, named like the key EncryptionBO uses, rather than extending that
 * class.
 */
package com.fenretix.sdk.wepay.domain.bo;

/**
 * 获取绑卡验证信息
 */
public class QueryBindCardBO {

    private boolean isEncryption = true;
    private String token;
    private String bindCardId;

    /**
     * @param token      请求加解密token
     * @param bindCardId 绑卡流水号
     */
    public QueryBindCardBO(String token, String bindCardId) {
        // Delegates with the flag set to true, which overrides the field initializer only when the
        // long form passes false.
        this(token, bindCardId, true);
    }

    /**
     * @param isEncryption 是否加密
     */
    public QueryBindCardBO(String token, String bindCardId, boolean isEncryption) {
        this.token = token;
        this.bindCardId = bindCardId;
        this.isEncryption = isEncryption;
    }


    public String getBindCardId() {
        return bindCardId;
    }

    public String getToken() {
        return token;
    }

    public boolean isEncryption() {
        return isEncryption;
    }

    public void setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
    }

    /**
     * Unlike the EncryptionBO subclasses, the flag and both values can change after construction.
     */
    public void setEncryption(boolean encryption) {
        isEncryption = encryption;
    }

    public void setToken(String token) {
        this.token = token;
    }


}
