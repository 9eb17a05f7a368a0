/*
 * Withholding order amounts (fee, amount, arrival amount) kept as text, with helpers that turn the
 * fee into a double or into a value formatted by AmountX.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.text.TextUtils;

import com.fenretix.sdk.wepay.domain.extentions.AmountX;
import com.fenretix.utils.extentions.StringX;

import java.math.BigDecimal;

public final class WithholdingOrderBean {

    private final String feeAmount;
    private final String amount;
    private final String arrivalAmount;

    public WithholdingOrderBean(String feeAmount, String amount, String arrivalAmount) {
        this.feeAmount = feeAmount;
        this.amount = amount;
        this.arrivalAmount = arrivalAmount;
    }

    /**
     * Placeholder built from StringX.empty() for all three amounts, used instead of null.
     */
    public static WithholdingOrderBean nullable() {
        return new WithholdingOrderBean(StringX.empty(), StringX.empty(), StringX.empty());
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

    public double toFeeAmount() {
        // Null or empty fee text gives 0.0; otherwise BigDecimal parses it, so "2.30" becomes 2.3,
        // and non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(this.feeAmount) ? 0.00D : new BigDecimal(this.feeAmount).doubleValue();
    }

    public String toFeeAmountValue() {
        return AmountX.toAmount(this.feeAmount);
    }
}
