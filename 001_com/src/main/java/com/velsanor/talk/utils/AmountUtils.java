package com.velsanor.talk.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic on amounts written as decimal text ("12.50"), exact (BigDecimal), with the
 * results written back as text of two decimals. An empty amount counts as 0.
 */
public class AmountUtils {

    private static final int SCALE = 2;

    private static BigDecimal of(String amount) {
        // null and "" count as 0, and surrounding spaces are trimmed. Text that is not a number
        // makes BigDecimal throw NumberFormatException.
        return TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount.trim());
    }

    private static String text(BigDecimal value) {
        // For example, 12.345 becomes "12.35" and 3 becomes "3.00". toPlainString never uses the
        // exponent form "1E+3".
        return value.setScale(SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    public static String add(String a, String b) {
        return text(of(a).add(of(b)));
    }

    /** a - b. */
    public static String subtract(String a, String b) {
        return text(of(a).subtract(of(b)));
    }

    /** a - b with the given scale and java.math.BigDecimal rounding mode. */
    public static String subtract(String a, String b, int scale, int roundingMode) {
        // roundingMode is one of the BigDecimal.ROUND_* ints (0 to 7). RoundingMode.valueOf throws
        // for any other value. For example, 1 (ROUND_DOWN) at scale 2 turns "10.009" minus "0"
        // into "10.00".
        return of(a).subtract(of(b)).setScale(scale, RoundingMode.valueOf(roundingMode)).toPlainString();
    }

    public static String multiply(String a, String b) {
        return text(of(a).multiply(of(b)));
    }

    /** a * b with the given scale and java.math.BigDecimal rounding mode. */
    public static String multiply(String a, String b, int scale, int roundingMode) {
        return of(a).multiply(of(b)).setScale(scale, RoundingMode.valueOf(roundingMode)).toPlainString();
    }

    /** a * b, unrounded. */
    public static BigDecimal multiplyToDecimal(String a, String b) {
        // The scale is the sum of both scales: "1.25" times "2.5" gives 3.125.
        return of(a).multiply(of(b));
    }

    /** a / b to two decimals, rounded half up. */
    public static String divide(String a, String b) {
        // A divisor of 0 or "" throws ArithmeticException. For example, "10" divided by "3" gives
        // "3.33".
        return of(a).divide(of(b), SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /** a &gt; b. */
    public static boolean isGreater(String a, String b) {
        // compareTo ignores scale, so "1.0" and "1.00" compare as equal here.
        return of(a).compareTo(of(b)) > 0;
    }

    public static boolean isGreaterThan(String a, String b) {
        return isGreater(a, b);
    }

    /** a &gt;= b. */
    public static boolean isGreaterOrEqual(String a, String b) {
        return of(a).compareTo(of(b)) >= 0;
    }

    public static boolean isNotLess(String a, String b) {
        return isGreaterOrEqual(a, b);
    }

    /** a &lt; b. */
    public static boolean isLess(String a, String b) {
        return of(a).compareTo(of(b)) < 0;
    }

    public static boolean isLessThan(String a, String b) {
        return isLess(a, b);
    }

    /** a &lt;= b. */
    public static boolean isLessOrEqual(String a, String b) {
        return of(a).compareTo(of(b)) <= 0;
    }

    public static boolean isNotGreater(String a, String b) {
        return isLessOrEqual(a, b);
    }

    /** amount &gt;= minimum. */
    public static boolean reachesMinimum(String amount, String minimum) {
        return isGreaterOrEqual(amount, minimum);
    }

    /** amount &gt; maximum. */
    public static boolean exceedsMaximum(String amount, String maximum) {
        return isGreater(amount, maximum);
    }
}
