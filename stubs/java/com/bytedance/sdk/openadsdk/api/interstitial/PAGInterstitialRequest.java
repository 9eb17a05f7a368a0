// Stand-in for the Pangle (PAG) ad SDK interstitial request (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest).
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
