/*
 * Maps batch usage states to the integer codes stored in BATCH.USAGE_STATUS: 0 unused, 1
 * displaying, 2 voided.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

public enum BatchStatus {

    UNUSED(0, "未使用"),
    DISPLAY(1, "展示中"),
    INVALID(2, "作废"),
    ;

    private final int status;
    private final String description;

    BatchStatus(int status, String description) {
        this.status = status;
        this.description = description;
    }

    /**
     * Overloads the enum's String valueOf. Any code other than 1 or 2, including negatives,
     * returns UNUSED instead of failing, so 5 gives UNUSED.
     */
    public static BatchStatus valueOf(int statusValue) {
        switch (statusValue) {
            case 0:
                return UNUSED;
            case 1:
                return DISPLAY;

            case 2:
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
