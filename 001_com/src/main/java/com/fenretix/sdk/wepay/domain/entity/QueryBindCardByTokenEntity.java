/*
 * Holds a bind-card lookup response and converts it in toBean into a QueryBindCardByTokenBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.QueryBindCardByTokenBean;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public class QueryBindCardByTokenEntity implements Serializable {
    /**
     * Boxed, so a missing value can stay null until toBean decides it.
     */
    private final Boolean needKaptcha;
    private final String token;
    private final String bindCardId;

    public QueryBindCardByTokenEntity(final Boolean needKaptcha, final String token, final String bindCardId) {
        this.needKaptcha = needKaptcha;
        this.token = token;
        this.bindCardId = bindCardId;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    public Boolean getNeedKaptcha() {
        return needKaptcha;
    }

    public String getToken() {
        return token;
    }

    public QueryBindCardByTokenBean toBean() {
        // A null needKaptcha becomes false rather than failing on unboxing: null gives false,
        // Boolean.TRUE gives true.
        return new QueryBindCardByTokenBean(
                needKaptcha == null ? false : needKaptcha,
                StringX.orEmpty(token),
                StringX.orEmpty(bindCardId)
        );
    }
}
