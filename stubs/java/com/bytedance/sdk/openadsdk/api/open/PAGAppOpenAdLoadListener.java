// Stand-in for the Pangle (PAG) ad SDK app-open load listener.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public interface PAGAppOpenAdLoadListener extends PAGStandInAd.LoadListener<PAGAppOpenAd> {
}
