/*
 * Holds a remark and a subsidy tip for an online payment order and converts them into an
 * OnlinePayOrderBean, passing each through orEmpty; the getters return the stored values
 * unchanged, null included.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.OnlinePayOrderBean;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public final class OnlinePayOrderEntity implements Serializable {
    private final String remark;
    private final String subsidyTips;

    public OnlinePayOrderEntity(String remark, String subsidyTips) {
        this.remark = remark;
        this.subsidyTips = subsidyTips;
    }

    public String getRemark() {
        return remark;
    }

    public String getSubsidyTips() {
        return subsidyTips;
    }

    public OnlinePayOrderBean toBean() {
        return new OnlinePayOrderBean(
                orEmpty(remark),
                orEmpty(subsidyTips));
    }
}
