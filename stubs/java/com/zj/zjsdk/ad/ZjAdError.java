// Stand-in for the ZJ ad SDK host's error value (com.zj.zjsdk.ad.ZjAdError).
package com.zj.zjsdk.ad;

public class ZjAdError {
    private final int errorCode;
    private final String errorMsg;

    public ZjAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + ":" + errorMsg;
    }
}
