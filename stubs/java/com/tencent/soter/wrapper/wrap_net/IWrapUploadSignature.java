// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature): the app's network wrapper that
// uploads the signature of an authentication to the app's server. The stand-in never gets that far (see SoterWrapperApi), so it calls nothing on it.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadSignature {
}
