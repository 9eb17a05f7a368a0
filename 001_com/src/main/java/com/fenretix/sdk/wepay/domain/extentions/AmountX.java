/*
 * Turns amounts given in hundredths of a unit into two-decimal text: each format overload ends by
 * dividing by 100 and printing with the 0.00 pattern.
 */
package com.fenretix.sdk.wepay.domain.extentions;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Amount 拓展
 */
public class AmountX {
    public static final String AMOUNT_PATTERN = "0.00";
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(AMOUNT_PATTERN);

    public static String format(double amount) {
        return format(new BigDecimal(amount).setScale(2));
    }

    public static String format(String amount) {
        return format(new BigDecimal(amount).setScale(2));
    }

    public static String format(BigDecimal amount) {
        // Example: an amount of 1234 becomes 12.34 and is printed as "12.34"; an amount of 5
        // prints as "0.05".
        return DECIMAL_FORMAT.format(amount.doubleValue() / 100);
    }

    public static String toAmount(double amount) {
        return format(amount);
    }


    public static String toAmount(String amount) {
        // Null or empty input skips parsing and returns the pattern text itself, "0.00".
        return !TextUtils.isEmpty(amount)
                ? format(amount)
                : AMOUNT_PATTERN;
    }
}
