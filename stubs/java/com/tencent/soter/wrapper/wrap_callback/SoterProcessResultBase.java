// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase): error code 0 is success.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessResultBase {
    private final int errCode;
    private final String errMsg;

    public SoterProcessResultBase(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }
}
