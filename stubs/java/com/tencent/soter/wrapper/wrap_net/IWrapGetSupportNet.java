// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet): the app's network
// wrapper that asks its server whether the device's Soter keys are trusted. The stand-in never reaches
// that step (see SoterWrapperApi), so it calls nothing on it.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetSupportNet {
}
