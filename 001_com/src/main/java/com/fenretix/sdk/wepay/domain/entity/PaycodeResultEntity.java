/*
 * Holds one generated paycode, made of a batch number, expiry time, code data and order number,
 * and converts it into a PaycodeResultBean. PaycodeGenerateResultEntity maps a list of these and
 * sorts the resulting beans.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PaycodeResultBean;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class PaycodeResultEntity {
    private final String batchNo;
    private final String expireTime;
    private final String codeData;
    private final long codeOrder;

    public PaycodeResultEntity(String batchNo, String expireTime, String codeData, long codeOrder) {
        this.batchNo = batchNo;
        this.expireTime = expireTime;
        this.codeData = codeData;
        this.codeOrder = codeOrder;
    }

    public PaycodeResultBean toBean() {
        return new PaycodeResultBean(orEmpty(batchNo), orEmpty(expireTime), orEmpty(codeData), codeOrder);
    }
}
