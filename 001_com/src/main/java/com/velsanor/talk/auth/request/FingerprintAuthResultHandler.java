package com.velsanor.talk.auth.request;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

/**
 * Soter's upload of the app's secure key (ASK) that comes with a new auth key.
 */
public class FingerprintAuthResultHandler implements IWrapUploadKeyNet {
}
