/*
 * Pay code payment-list result holding the bound cards, a List of CardBean, alongside the base
 * status fields.
 */
package com.fenretix.sdk.wepay.domain.bean;

import java.util.List;

public class PaycodePayListResultBean extends PaycodeBaseResultBean {
    private final List<CardBean> bindCards;

    public PaycodePayListResultBean(List<CardBean> bindCards,
                                    String status,
                                    String code,
                                    String cause,
                                    String error) {
        super(status, code, cause, error);
        // The list reference is stored as passed, without copying, so later changes the caller
        // makes through it show up here.
        this.bindCards = bindCards;
    }

    public List<CardBean> getBindCards() {
        return bindCards;
    }
}
