/*
 * Holds the bound cards and account balance of a paycode payment list, along with the shared
 * fields from PaycodeBaseResultEntity, and converts them into a PaycodePayListResultBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PaycodePayListResultBean;
import com.fenretix.utils.extentions.ListX;

import java.util.List;

public class PaycodePayListResultEntity extends PaycodeBaseResultEntity {
    private final String balance;
    private final List<CardEntity> bindCards;

    public PaycodePayListResultEntity(List<CardEntity> bindCards, String balance, String status, String code, String cause, String error) {
        super(status, code, cause, error);
        this.bindCards = bindCards;
        this.balance = balance;
    }

    public PaycodePayListResultBean toBean() {
        // Each card is converted to its bean and then copied by copyBeanByBalanceType, which
        // receives the same raw balance string for every card; that string is not passed through
        // orEmpty.
        return new PaycodePayListResultBean(ListX.map(bindCards, c -> c.toBean().copyBeanByBalanceType(balance)), getStatus(), getCode(), getCause(), getError());
    }
}
