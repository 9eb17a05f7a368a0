/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

import java.util.List;

/** What the local detection produced: the packed detection data and the verified frames. */
public final class DetectResult {
    public SignedObject protobuf;
    public List<VerifiedFrame> frameList;

    public DetectResult(SignedObject protobuf, List<VerifiedFrame> frameList) {
        this.protobuf = protobuf;
        this.frameList = frameList;
    }
}
