/*
 * Names one bound card, by its bindCardId, to delete; encryption is on by default.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 删卡(导航栏)
 */
public class DeleteCardBO extends EncryptionBO implements Serializable {
    private final String bindCardId;

    /**
     * @param bindCardId 绑定银行卡列表中的bindCardId
     */
    public DeleteCardBO(String bindCardId) {
        this(true, bindCardId);
    }

    public DeleteCardBO(boolean enableEncrypt, String bindCardId) {
        super(enableEncrypt);
        this.bindCardId = bindCardId;
    }

    /**
     * The only field with a read accessor in this request body.
     */
    public String getBindCardId() {
        return bindCardId;
    }
}
