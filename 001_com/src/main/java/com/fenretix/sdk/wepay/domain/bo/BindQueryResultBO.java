/*
 * Asks for the result of a card binding by its serial and business type, with encryption on unless
 * the flag constructor says otherwise.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 查询绑卡结果
 */
public class BindQueryResultBO extends EncryptionBO implements Serializable {
    private final String bindCardId;
    private final String businessType;

    public BindQueryResultBO(String bindCardId, String businessType) {
        this(true, bindCardId, businessType);
    }

    /**
     * @param bindCardId   绑卡流水号
     * @param businessType 业务类型 101 绑卡流水 201 实名认证+绑卡
     */
    public BindQueryResultBO(boolean enableEncrypt, String bindCardId, String businessType) {
        super(enableEncrypt);
        this.bindCardId = bindCardId;
        this.businessType = businessType;
    }
}
