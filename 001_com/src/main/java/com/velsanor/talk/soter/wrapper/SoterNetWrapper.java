package com.velsanor.talk.soter.wrapper;

import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

/**
 * The app's answer to Soter's "is this device supported" network step, handed to Soter at start.
 */
public class SoterNetWrapper implements IWrapGetSupportNet {
}
