// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr): the app's network wrapper that
// fetches the challenge to sign from the app's server. The stand-in never gets that far (see SoterWrapperApi), so it calls nothing on it.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetChallengeStr {
}
