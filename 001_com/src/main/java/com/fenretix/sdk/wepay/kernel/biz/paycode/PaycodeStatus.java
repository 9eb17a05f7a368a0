/*
 * Maps payment-code usage states to the integers stored in PAYCODE.USAGE_STATUS: 0 unused, 1
 * displaying, 2 used, 3 voided.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

public enum PaycodeStatus {

    UNUSED(0, "未使用"),
    DISPLAY(1, "展示中"),
    USAGE(2, "已使用"),
    INVALID(3, "作废"),
    ;

    private final int status;
    private final String description;

    PaycodeStatus(int status, String description) {
        this.status = status;
        this.description = description;
    }

    /**
     * Unknown codes fall back to UNUSED instead of throwing, so 4 and -1 both give UNUSED.
     */
    public static PaycodeStatus valueOf(int statusValue) {
        switch (statusValue) {
            case 0:
                return UNUSED;
            case 1:
                return DISPLAY;
            case 2:
                return USAGE;
            case 3:
                return INVALID;
            default:
                return UNUSED;
        }
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }
}
