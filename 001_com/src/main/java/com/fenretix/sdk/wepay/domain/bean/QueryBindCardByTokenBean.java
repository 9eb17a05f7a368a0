/*
 * Serializable result of looking up a payment method by transaction token: the bound card id, the
 * token, and whether an SMS code must be verified.
 */
package com.fenretix.sdk.wepay.domain.bean;

import java.io.Serializable;

/**
 * 通过token 查询支付方式
 */
public class QueryBindCardByTokenBean implements Serializable {

    private final String bindCardId;// 绑定卡Id
    private final boolean needKaptcha;// 是否需要验证短信验证码 ture需要；false，不需要
    private final String token;    // 交易Token

    /**
     * The parameter order (needKaptcha, token, bindCardId) differs from the field order, so
     * callers must follow the parameters.
     */
    public QueryBindCardByTokenBean(boolean needKaptcha, String token, String bindCardId) {
        this.needKaptcha = needKaptcha;
        this.token = token;
        this.bindCardId = bindCardId;
    }

    public String getBindCardId() {
        return bindCardId;
    }


    public String getToken() {
        return token;
    }

    public boolean isNeedKaptcha() {
        return needKaptcha;
    }
}
