/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

/** The outcome of loading the license and models: a ResultCode and a message. */
public final class InitResult {
    public Object mCode;
    public Object mContent;

    public InitResult(Object code, Object content) {
        mCode = code;
        mContent = content;
    }
}
