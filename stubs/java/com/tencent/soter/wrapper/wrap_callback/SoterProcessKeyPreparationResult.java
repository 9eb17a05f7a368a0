// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult):
// the result of preparing an auth key; its extra data is the public key (none here).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult extends SoterProcessResultBase {
    public SoterProcessKeyPreparationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public Object getExtData() {
        return null;
    }
}
