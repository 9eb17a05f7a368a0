// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet): the app's network wrapper that
// uploads a newly made auth key to the app's server. The stand-in never gets that far (see SoterWrapperApi), so it calls nothing on it.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadKeyNet {
}
