/*
 * Holds a trade remark and a subsidy tip for an online pay order; both are immutable.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.utils.extentions.StringX;

public final class OnlinePayOrderBean {
    private final String remark;   //交易备注
    private final String subsidyTips;   //补贴提示

    public OnlinePayOrderBean(String remark, String subsidyTips) {
        this.remark = remark;
        this.subsidyTips = subsidyTips;
    }

    /**
     * Gives a placeholder instance with both fields set from StringX.empty(), for callers that
     * need a non-null bean.
     */
    public static OnlinePayOrderBean nullable() {
        return new OnlinePayOrderBean(StringX.empty(), StringX.empty());
    }

    public String getRemark() {
        return remark;
    }

    public String getSubsidyTips() {
        return subsidyTips;
    }
}
