/*
 * Holds the fee, requested and arrival amounts of a withholding order as strings and copies them
 * into a WithholdingOrderBean. No amount is parsed or checked against the others here.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.WithholdingOrderBean;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class WithholdingOrderEntity implements Serializable {

    private final String feeAmount;
    private final String amount; // 提现金额
    private final String arrivalAmount; // 到账金额

    public WithholdingOrderEntity(final String feeAmount, final String amount, final String arrivalAmount) {
        this.feeAmount = feeAmount;
        this.amount = amount;
        this.arrivalAmount = arrivalAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getArrivalAmount() {
        return arrivalAmount;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public WithholdingOrderBean toBean() {
        // The arguments follow the field order fee, amount, arrival; all three are strings, so a
        // swap would compile unnoticed.
        return new WithholdingOrderBean(
                StringX.orEmpty(feeAmount),
                StringX.orEmpty(amount),
                StringX.orEmpty(arrivalAmount)
        );
    }
}
