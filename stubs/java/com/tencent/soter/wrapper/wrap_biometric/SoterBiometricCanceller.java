// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller): cancels a
// running fingerprint authentication.
package com.tencent.soter.wrapper.wrap_biometric;

public class SoterBiometricCanceller {
    private boolean cancelled;

    public boolean asyncCancelBiometricAuthentication() {
        boolean wasRunning = !cancelled;
        cancelled = true;
        return wasRunning;
    }
}
