// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult):
// the result of a fingerprint authentication; its extra data is the signature (none here).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult extends SoterProcessResultBase {
    public SoterProcessAuthenticationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public Object getExtData() {
        return null;
    }
}
