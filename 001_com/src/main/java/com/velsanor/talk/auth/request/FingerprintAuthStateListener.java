package com.velsanor.talk.auth.request;

import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;

/**
 * Soter's fetch of the challenge that a fingerprint authentication signs.
 */
public class FingerprintAuthStateListener implements IWrapGetChallengeStr {
}
