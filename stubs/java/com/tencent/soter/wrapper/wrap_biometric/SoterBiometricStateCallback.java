// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback): the
// steps of a fingerprint authentication shown to the user.
package com.tencent.soter.wrapper.wrap_biometric;

public interface SoterBiometricStateCallback {
    void onStartAuthentication();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationSucceed();

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(int errorCode, CharSequence errorString);
}
